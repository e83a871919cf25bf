/*
 * Binds the intro layout's SplashLayout. inflate requires a parent, inflates v_intro directly into
 * it, and binds against that parent, so getRoot() returns the parent. bind throws a
 * NullPointerException naming sl_splash_area if that view is missing.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;
import com.valmefen.widget.SplashLayout;

public final class VIntroBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SplashLayout slSplashArea;

  private VIntroBinding(@NonNull View rootView, @NonNull SplashLayout slSplashArea) {
    this.rootView = rootView;
    this.slSplashArea = slSplashArea;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VIntroBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, because @NonNull has no effect at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the views to the parent, so no addView call follows.
    inflater.inflate(R.layout.v_intro, parent);
    // The SplashLayout lookup searches every view in the parent, including children it held before
    // this inflate.
    return bind(parent);
  }

  @NonNull
  public static VIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sl_splash_area;
      SplashLayout slSplashArea = rootView.findViewById(id);
      if (slSplashArea == null) {
        break missingId;
      }

      return new VIntroBinding(rootView, slSplashArea);
    }
    // Reached only when the SplashLayout lookup returned null; the exception carries the id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
