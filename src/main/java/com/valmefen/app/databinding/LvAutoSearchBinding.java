/*
 * Binds the lv_auto_search layout to typed fields: a LinearLayout root holding a RelativeLayout
 * and two TextViews. inflate creates the tree and hands it to bind. bind finds each child by id in
 * order and returns an instance, or throws naming the first id that was not found.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class LvAutoSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id inside the tree; it is a separate view from the LinearLayout returned by
   * getRoot().
   */
  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final TextView tvAuth;

  @NonNull
  public final TextView tvTitle;

  private LvAutoSearchBinding(
      @NonNull LinearLayout rootView,
      @NonNull RelativeLayout RelativeLayout1,
      @NonNull TextView tvAuth,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.tvAuth = tvAuth;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LvAutoSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LvAutoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent supplies only layout params; the view is added below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lv_auto_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LvAutoSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.RelativeLayout1;
      // Searched from the root down; if this id is absent, the break leaves id as
      // R.id.RelativeLayout1 and the message ends in id/RelativeLayout1.
      RelativeLayout RelativeLayout1 = rootView.findViewById(id);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      id = R.id.tvAuth;
      TextView tvAuth = rootView.findViewById(id);
      if (tvAuth == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here after
      // the three children were found.
      return new LvAutoSearchBinding((LinearLayout) rootView, RelativeLayout1, tvAuth, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
