/*
 * Gives typed access to the crop layout's overlay, its image view and its screenshot frame.
 * inflate needs a parent: it inflates v_crop_image_lib straight into that parent and then binds
 * against the parent, so getRoot() returns the parent and not a separate view. bind looks up the
 * three ids in order and throws a NullPointerException naming the first one it cannot find.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;
import com.valmefen.cameraview.camera.cropwindow.CropOverlayView;
import com.valmefen.cameraview.camera.cropwindow.SizeAwareImageView;

public final class VCropImageLibBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CropOverlayView CropOverlayView;

  @NonNull
  public final SizeAwareImageView ImageViewImage;

  @NonNull
  public final FrameLayout frScreenShot;

  private VCropImageLibBinding(@NonNull View rootView, @NonNull CropOverlayView CropOverlayView,
      @NonNull SizeAwareImageView ImageViewImage, @NonNull FrameLayout frScreenShot) {
    this.rootView = rootView;
    this.CropOverlayView = CropOverlayView;
    this.ImageViewImage = ImageViewImage;
    this.frScreenShot = frScreenShot;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VCropImageLibBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with the name of the
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to the parent immediately.
    inflater.inflate(R.layout.v_crop_image_lib, parent);
    // Lookups run across the whole parent, which includes any children it held before this
    // inflate.
    return bind(parent);
  }

  @NonNull
  public static VCropImageLibBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to the id that was missing, and the code after the block
    // reports it.
    missingId: {
      id = R.id.CropOverlayView;
      CropOverlayView CropOverlayView = rootView.findViewById(id);
      if (CropOverlayView == null) {
        break missingId;
      }

      id = R.id.ImageView_image;
      SizeAwareImageView ImageViewImage = rootView.findViewById(id);
      if (ImageViewImage == null) {
        break missingId;
      }

      id = R.id.frScreenShot;
      FrameLayout frScreenShot = rootView.findViewById(id);
      if (frScreenShot == null) {
        break missingId;
      }

      return new VCropImageLibBinding(rootView, CropOverlayView, ImageViewImage, frScreenShot);
    }
    // The numeric id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
