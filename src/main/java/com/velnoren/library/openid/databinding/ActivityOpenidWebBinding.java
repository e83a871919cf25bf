/*
 * Wraps the inflated activity_openid_web layout and exposes its six child views as typed final
 * fields, with the root RelativeLayout returned by getRoot. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each view by id and either builds the binding or
 * throws. Each binding only holds the views that bind found under its own root.
 */
package com.velnoren.library.openid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velnoren.library.openid.R;

public final class ActivityOpenidWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView iconApp;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final WebView mWebView;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView tvTitle;

  private ActivityOpenidWebBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView iconApp, @NonNull ProgressBar loadingBar, @NonNull WebView mWebView,
      @NonNull RelativeLayout rlHeader, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.iconApp = iconApp;
    this.loadingBar = loadingBar;
    this.mWebView = mWebView;
    this.rlHeader = rlHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenidWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenidWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so passing attachToParent
    // as true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_openid_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenidWebBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the error path instead of reaching the
    // constructor.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = (ImageView) rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iconApp;
      ImageView iconApp = (ImageView) rootView.findViewById(id);
      if (iconApp == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = (ProgressBar) rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.mWebView;
      WebView mWebView = (WebView) rootView.findViewById(id);
      if (mWebView == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = (RelativeLayout) rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a RelativeLayout.
      return new ActivityOpenidWebBinding((RelativeLayout) rootView, btnBack, iconApp, loadingBar,
          mWebView, rlHeader, tvTitle);
    }
    // Turns the missing id into its resource name for the message; this runs only after some
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
