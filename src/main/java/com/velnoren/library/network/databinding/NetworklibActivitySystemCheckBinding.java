/*
 * View binding for the system-check layout, a ConstraintLayout root holding a WebView. inflate
 * builds the view tree and attaches it only on request. bind then looks up the WebView and throws
 * a NullPointerException naming the resource if it is absent.
 */
package com.velnoren.library.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velnoren.library.network.R;

public final class NetworklibActivitySystemCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView wv;

  private NetworklibActivitySystemCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView wv) {
    this.rootView = rootView;
    this.wv = wv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworklibActivitySystemCheckBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworklibActivitySystemCheckBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so addView below does the attaching; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.networklib_activity_system_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworklibActivitySystemCheckBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wv;
      WebView wv = rootView.findViewById(id);
      if (wv == null) {
        break missingId;
      }

      // The root view must itself be a ConstraintLayout or this cast throws.
      return new NetworklibActivitySystemCheckBinding((ConstraintLayout) rootView, wv);
    }
    // id still holds R.id.wv here, the only lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
