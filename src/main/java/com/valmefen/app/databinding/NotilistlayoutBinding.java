/*
 * Binds the notilistlayout views to typed fields: a RelativeLayout root with three TextViews.
 * inflate creates the tree and passes it to bind. bind finds each child by id in order and returns
 * an instance, or throws a NullPointerException naming the first id it could not find.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class NotilistlayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so in bind any view under id imageView1 that is not a TextView throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final TextView imageView1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private NotilistlayoutBinding(
      @NonNull RelativeLayout rootView,
      @NonNull TextView imageView1,
      @NonNull TextView textView1,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotilistlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotilistlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent gives only layout params; the view is added below, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.notilistlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotilistlayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imageView1;
      TextView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all three
      // children were found.
      return new NotilistlayoutBinding((RelativeLayout) rootView, imageView1, textView1, textView2);
    }
    // If textView1 is absent, id holds R.id.textView1 and the message ends in id/textView1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
