/*
 * Binds the notilistfragmentlayout views to typed fields: a LinearLayout root with a ListView, a
 * ProgressBar, two RelativeLayouts and a TextView. inflate creates the tree and calls bind. bind
 * finds the children by id in order and returns an instance or throws naming the first missing id.
 * The root is stored in two fields, one private behind getRoot() and one public.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class NotilistfragmentlayoutBinding implements ViewBinding {
  /**
   * Backs getRoot(); bind stores the same LinearLayout here and in the public rootView field.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout5;

  /**
   * Not found by id: bind fills it with the root itself, so it is the same object as rootView_.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textView2;

  private NotilistfragmentlayoutBinding(
      @NonNull LinearLayout rootView_,
      @NonNull ListView listView1,
      @NonNull ProgressBar pb,
      @NonNull RelativeLayout relativeLayout2,
      @NonNull RelativeLayout relativeLayout5,
      @NonNull LinearLayout rootView,
      @NonNull TextView textView2) {
    this.rootView_ = rootView_;
    this.listView1 = listView1;
    this.pb = pb;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout5 = relativeLayout5;
    this.rootView = rootView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NotilistfragmentlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotilistfragmentlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; parent only supplies layout params, and
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.notilistfragmentlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotilistfragmentlayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.listView1;
      ListView listView1 = rootView.findViewById(id);
      if (listView1 == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = rootView.findViewById(id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.relativeLayout5;
      RelativeLayout relativeLayout5 = rootView.findViewById(id);
      if (relativeLayout5 == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after the first four children were found, and before textView2 is
      // checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both rootView_ and rootView.
      return new NotilistfragmentlayoutBinding(rootLayout, listView1, pb,
          relativeLayout2, relativeLayout5, rootLayout, textView2);
    }
    // If pb is absent after listView1 was found, id holds R.id.pb at the break and the message
    // ends in id/pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
