/*
 * Binds the shut-down ad popup layout: a RelativeLayout root with cancel and OK buttons, an image,
 * and a check row made of a LinearLayout, an ImageView and a TextView. bind looks up all six
 * children in declaration order and builds the binding only when each one is found; the first
 * absent view aborts the lookup. The inflate overloads inflate without attaching and then call
 * bind.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ShutDownAdPopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final ImageView ivCheckDuring;

  @NonNull
  public final ImageView ivShutdownImg;

  @NonNull
  public final LinearLayout liCheckDuring;

  @NonNull
  public final TextView tvCheckDuring;

  private ShutDownAdPopBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull ImageView ivCheckDuring, @NonNull ImageView ivShutdownImg,
      @NonNull LinearLayout liCheckDuring, @NonNull TextView tvCheckDuring) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.ivCheckDuring = ivCheckDuring;
    this.ivShutdownImg = ivShutdownImg;
    this.liCheckDuring = liCheckDuring;
    this.tvCheckDuring = tvCheckDuring;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShutDownAdPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShutDownAdPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root from parent's layout
    // params without adding it; adding happens only in the branch below.
    View root = inflater.inflate(R.layout.shut_down_ad_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShutDownAdPopBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      // Example: if btn_cancel exists but btn_ok does not, id still holds R.id.btn_ok when the
      // block is left, so the error names btn_ok and the four later views are never searched.
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_check_during;
      ImageView ivCheckDuring = rootView.findViewById(id);
      if (ivCheckDuring == null) {
        break missingId;
      }

      id = R.id.iv_shutdown_img;
      ImageView ivShutdownImg = rootView.findViewById(id);
      if (ivShutdownImg == null) {
        break missingId;
      }

      id = R.id.li_check_during;
      LinearLayout liCheckDuring = rootView.findViewById(id);
      if (liCheckDuring == null) {
        break missingId;
      }

      id = R.id.tv_check_during;
      TextView tvCheckDuring = rootView.findViewById(id);
      if (tvCheckDuring == null) {
        break missingId;
      }

      // The six views are passed in the constructor's order; the cast throws ClassCastException
      // for a root that is not a RelativeLayout.
      return new ShutDownAdPopBinding((RelativeLayout) rootView, btnCancel, btnOk, ivCheckDuring,
          ivShutdownImg, liCheckDuring, tvCheckDuring);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
