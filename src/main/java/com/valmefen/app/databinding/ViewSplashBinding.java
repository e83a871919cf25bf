/*
 * Holds references to the two logo images and the Lottie animation view of the splash layout.
 * inflate creates the layout and passes its root to bind. bind looks up the three ids in order and
 * returns the holder only if all are present; otherwise it throws, naming the first missing id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.valmefen.app.R;

public final class ViewSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBottomBiLogo;

  @NonNull
  public final ImageView ivSplashLogo;

  @NonNull
  public final LottieAnimationView vLottie;

  private ViewSplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBottomBiLogo,
      @NonNull ImageView ivSplashLogo, @NonNull LottieAnimationView vLottie) {
    this.rootView = rootView;
    this.ivBottomBiLogo = ivBottomBiLogo;
    this.ivSplashLogo = ivSplashLogo;
    this.vLottie = vLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides layout params. The explicit addView
    // runs only for attachToParent, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSplashBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. A null result breaks out with id still naming that
    // view, so lookups after it are skipped.
    missingId: {
      id = R.id.iv_bottom_bi_logo;
      ImageView ivBottomBiLogo = rootView.findViewById(id);
      if (ivBottomBiLogo == null) {
        break missingId;
      }

      id = R.id.iv_splash_logo;
      ImageView ivSplashLogo = rootView.findViewById(id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      id = R.id.v_lottie;
      // findViewById is typed to the declared field type here, so the view under v_lottie must be
      // a LottieAnimationView.
      LottieAnimationView vLottie = rootView.findViewById(id);
      if (vLottie == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind expects the splash layout's own root view.
      return new ViewSplashBinding((ConstraintLayout) rootView, ivBottomBiLogo, ivSplashLogo,
          vLottie);
    }
    // Converts the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
