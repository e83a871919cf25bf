/*
 * Holds the root LinearLayout and the two TextViews of activity_error_webview. Both inflate
 * overloads inflate without attaching, add the root to parent themselves when asked, and then call
 * bind. bind looks each id up in turn and throws on the first one missing, so a layout that lacks
 * either view fails at binding time.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

/**
 * Binds R.layout.activity_error_webview: the confirm button and the mobile-web button, which the
 * layout hides until ErrorWebViewActivity finds a URL for it.
 */
public final class ActivityErrorWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvErrorWebviewConfirm;

  @NonNull
  public final TextView tvErrorWebviewMobile;

  private ActivityErrorWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvErrorWebviewConfirm, @NonNull TextView tvErrorWebviewMobile) {
    this.rootView = rootView;
    this.tvErrorWebviewConfirm = tvErrorWebviewConfirm;
    this.tvErrorWebviewMobile = tvErrorWebviewMobile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps parent only as the source of layout params; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_error_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorWebviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it names the view that was missing.
    missingId: {
      id = R.id.tv_error_webview_confirm;
      TextView tvErrorWebviewConfirm = rootView.findViewById(id);
      if (tvErrorWebviewConfirm == null) {
        break missingId;
      }

      id = R.id.tv_error_webview_mobile;
      TextView tvErrorWebviewMobile = rootView.findViewById(id);
      if (tvErrorWebviewMobile == null) {
        break missingId;
      }

      // The cast needs rootView to be the layout's LinearLayout root; any other view throws
      // ClassCastException.
      return new ActivityErrorWebviewBinding((LinearLayout) rootView, tvErrorWebviewConfirm,
          tvErrorWebviewMobile);
    }
    // Example: a missing confirm view gives the message with a name such as
    // com.valmefen.app:id/tv_error_webview_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
