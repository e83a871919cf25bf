/*
 * Wraps the gallery camera layout, whose root FrameLayout is its only bound view. inflate inflates
 * without attaching and adds the root to the parent only when asked. bind just checks the view for
 * null and casts it.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class VGalleryCameraLibBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private VGalleryCameraLibBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VGalleryCameraLibBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VGalleryCameraLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root instead of the parent. When attachToParent
    // is true the parent must be non-null.
    View root = inflater.inflate(R.layout.v_gallery_camera_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VGalleryCameraLibBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time, hence the explicit null test.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws a ClassCastException.
    return new VGalleryCameraLibBinding((FrameLayout) rootView);
  }
}
