/*
 * Exposes typed references to the views of the group layout. The inflate overloads build the view
 * tree and pass its root to bind. bind looks up each required child by id and returns one instance
 * holding them all, or throws naming the first id it could not find. Instances hold only these
 * final references, which point into the inflated tree.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class GroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final LinearLayout r1;

  @NonNull
  public final LinearLayout r2;

  private GroupBinding(
      @NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox1,
      @NonNull CheckBox checkBox2,
      @NonNull LinearLayout r1,
      @NonNull LinearLayout r2) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.r1 = r1;
    this.r2 = r2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflater has no container from which to build layout
    // params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false even when attaching, so the inflater uses parent only to build layout params
    // and the view is added by hand below; attachToParent true with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.checkBox1;
      // Lookups run in field order; if checkBox2 is absent, id still holds R.id.checkBox2 at the
      // break, so the message ends in id/checkBox2.
      CheckBox checkBox1 = rootView.findViewById(id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = rootView.findViewById(id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.r1;
      LinearLayout r1 = rootView.findViewById(id);
      if (r1 == null) {
        break missingId;
      }

      id = R.id.r2;
      LinearLayout r2 = rootView.findViewById(id);
      if (r2 == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or the cast throws ClassCastException after all
      // four children were found.
      return new GroupBinding((LinearLayout) rootView, checkBox1, checkBox2, r1, r2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
