/*
 * Binds the default screen layout: a RelativeLayout root with a loading ProgressBar, a FrameLayout
 * container and a toolbar view. bind looks up each one in order and wraps the toolbar view in its
 * own ToolbarBinding, so callers reach the toolbar's children through screenDefaultToolbar rather
 * than through raw views. Both inflate overloads funnel into bind.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ScreenDefaultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingbarlayout;

  @NonNull
  public final FrameLayout screenDefaultContainer;

  /**
   * Binding object built from the view found under screen_default_toolbar, rather than a plain
   * view reference.
   */
  @NonNull
  public final ToolbarBinding screenDefaultToolbar;

  private ScreenDefaultBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingbarlayout, @NonNull FrameLayout screenDefaultContainer,
      @NonNull ToolbarBinding screenDefaultToolbar) {
    this.rootView = rootView;
    this.loadingbarlayout = loadingbarlayout;
    this.screenDefaultContainer = screenDefaultContainer;
    this.screenDefaultToolbar = screenDefaultToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.screen_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenDefaultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.loadingbarlayout;
      ProgressBar loadingbarlayout = rootView.findViewById(id);
      if (loadingbarlayout == null) {
        break missingId;
      }

      id = R.id.screen_default_container;
      FrameLayout screenDefaultContainer = rootView.findViewById(id);
      if (screenDefaultContainer == null) {
        break missingId;
      }

      id = R.id.screen_default_toolbar;
      // Kept as a plain View; its typed children are resolved by ToolbarBinding.bind in the next
      // step.
      View screenDefaultToolbar = rootView.findViewById(id);
      if (screenDefaultToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_screenDefaultToolbar = ToolbarBinding.bind(screenDefaultToolbar);

      // The RelativeLayout cast fails with ClassCastException for any other root type.
      return new ScreenDefaultBinding((RelativeLayout) rootView, loadingbarlayout,
          screenDefaultContainer, binding_screenDefaultToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
