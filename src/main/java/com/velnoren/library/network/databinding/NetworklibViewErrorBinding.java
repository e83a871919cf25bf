/*
 * View binding for the error layout, a ConstraintLayout root with two guidelines and four text
 * views. inflate creates the views and optionally adds them to a parent. bind resolves each child
 * by id in a fixed order and fails on the first one missing.
 */
package com.velnoren.library.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.velnoren.library.network.R;

public final class NetworklibViewErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  @NonNull
  public final TextView tvErrorRetry;

  @NonNull
  public final TextView tvErrorSub;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final TextView tvErrorWebviewMobile;

  /**
   * Private: instances come only from bind, after every view was found.
   */
  private NetworklibViewErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glLeft, @NonNull Guideline glRight, @NonNull TextView tvErrorRetry,
      @NonNull TextView tvErrorSub, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvErrorWebviewMobile) {
    this.rootView = rootView;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.tvErrorRetry = tvErrorRetry;
    this.tvErrorSub = tvErrorSub;
    this.tvErrorTitle = tvErrorTitle;
    this.tvErrorWebviewMobile = tvErrorWebviewMobile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworklibViewErrorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworklibViewErrorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so attachment happens once via addView; a null parent with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.networklib_view_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworklibViewErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break leaves id pointing at the first
    // missing view. If gl_right is absent, the block stops there and the message names gl_right
    // even when later views are also missing.
    missingId: {
      id = R.id.gl_left;
      Guideline glLeft = rootView.findViewById(id);
      if (glLeft == null) {
        break missingId;
      }

      id = R.id.gl_right;
      Guideline glRight = rootView.findViewById(id);
      if (glRight == null) {
        break missingId;
      }

      id = R.id.tv_error_retry;
      TextView tvErrorRetry = rootView.findViewById(id);
      if (tvErrorRetry == null) {
        break missingId;
      }

      id = R.id.tv_error_sub;
      TextView tvErrorSub = rootView.findViewById(id);
      if (tvErrorSub == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView tvErrorTitle = rootView.findViewById(id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tv_error_webview_mobile;
      TextView tvErrorWebviewMobile = rootView.findViewById(id);
      if (tvErrorWebviewMobile == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new NetworklibViewErrorBinding((ConstraintLayout) rootView, glLeft, glRight,
          tvErrorRetry, tvErrorSub, tvErrorTitle, tvErrorWebviewMobile);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
