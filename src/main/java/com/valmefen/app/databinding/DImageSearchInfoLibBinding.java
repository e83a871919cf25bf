/*
 * Binds the d_image_search_info_lib layout and exposes only its LinearLayout root; there are no
 * child fields, so bind does no id lookups.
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

public final class DImageSearchInfoLibBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DImageSearchInfoLibBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DImageSearchInfoLibBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DImageSearchInfoLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.d_image_search_info_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DImageSearchInfoLibBinding bind(@NonNull View rootView) {
    // The @NonNull annotation enforces nothing at run time, so this explicit check turns a null
    // argument into a NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new DImageSearchInfoLibBinding((LinearLayout) rootView);
  }
}
