/*
 * Binds a layout that is inflated straight into a parent given by the caller. The parent itself
 * becomes the binding's root, and the SurfaceView is found beneath it. There is no detached
 * inflate overload, so a parent is always required.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class SurfaceViewLibBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SurfaceView surfaceView;

  private SurfaceViewLibBinding(@NonNull View rootView, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SurfaceViewLibBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent.
    inflater.inflate(R.layout.surface_view_lib, parent);
    // Binding the parent rather than the inflated view means getRoot returns parent, and the
    // lookup may match any surface_view already in parent's subtree.
    return bind(parent);
  }

  @NonNull
  public static SurfaceViewLibBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.surface_view;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      return new SurfaceViewLibBinding(rootView, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
