/*
 * Wraps the info layout, whose root LinearLayout is its only bound view. Both inflate overloads
 * inflate without attaching, add the root to the parent when asked, and pass it to bind, which
 * only checks for null and casts.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class VInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attaching disabled, root is the new LinearLayout itself. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.v_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VInfoBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so this check does.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than LinearLayout throws a ClassCastException.
    return new VInfoBinding((LinearLayout) rootView);
  }
}
