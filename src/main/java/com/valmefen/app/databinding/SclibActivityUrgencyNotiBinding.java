/*
 * Binds the urgency notification layout, whose only exposed view is its ConstraintLayout root. No
 * child views are looked up, so binding cannot fail over a missing id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class SclibActivityUrgencyNotiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SclibActivityUrgencyNotiBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SclibActivityUrgencyNotiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SclibActivityUrgencyNotiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sclib_activity_urgency_noti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SclibActivityUrgencyNotiBinding bind(@NonNull View rootView) {
    // Casting null does not throw in Java, so without this check a binding around a null root
    // would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new SclibActivityUrgencyNotiBinding((ConstraintLayout) rootView);
  }
}
