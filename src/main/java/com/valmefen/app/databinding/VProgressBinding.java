/*
 * Wraps the progress layout, whose root LinearLayout is its only bound view. inflate always
 * inflates without attaching and then adds the root to the parent on request. bind performs only a
 * null check and a cast.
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

public final class VProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, inflate returns the new root. A caller passing attachToParent true
    // must also pass a parent.
    View root = inflater.inflate(R.layout.v_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VProgressBinding bind(@NonNull View rootView) {
    // The annotation alone does not block null, so it is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or this cast throws a ClassCastException.
    return new VProgressBinding((LinearLayout) rootView);
  }
}
