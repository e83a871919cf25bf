/*
 * Holds references to the close icon and body of the push-consent tooltip layout. inflate creates
 * the layout and passes its root to bind. bind finds both views by id and throws, naming the first
 * missing id, if either is absent.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ViewPushAgreeTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llBody;

  private ViewPushAgreeTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout llBody) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llBody = llBody;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPushAgreeTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPushAgreeTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params. When attachToParent
    // is true the view is added afterward, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_push_agree_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPushAgreeTooltipBinding bind(@NonNull View rootView) {
    int id;
    // id always names the view being sought, so a break leaves it pointing at the first one not
    // found.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_body;
      LinearLayout llBody = rootView.findViewById(id);
      if (llBody == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, because the cast here requires it.
      return new ViewPushAgreeTooltipBinding((ConstraintLayout) rootView, ivClose, llBody);
    }
    // Resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
