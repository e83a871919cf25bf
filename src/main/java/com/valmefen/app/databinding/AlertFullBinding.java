/*
 * Binds the alert_full layout, whose FrameLayout root is itself exposed as flPopupParent, plus one
 * LinearLayout child, llInfo, found by id. The inflate overloads build the tree and delegate to
 * bind, which throws if llInfo is absent.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class AlertFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPopupParent;

  @NonNull
  public final LinearLayout llInfo;

  private AlertFullBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flPopupParent,
      @NonNull LinearLayout llInfo) {
    this.rootView = rootView;
    this.flPopupParent = flPopupParent;
    this.llInfo = llInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertFullBinding bind(@NonNull View rootView) {
    // flPopupParent is the root cast, not a lookup, so it and getRoot return the same object; a
    // root that is not a FrameLayout throws ClassCastException here, before any lookup.
    FrameLayout flPopupParent = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.llInfo;
      LinearLayout llInfo = rootView.findViewById(id);
      if (llInfo == null) {
        break missingId;
      }

      return new AlertFullBinding((FrameLayout) rootView, flPopupParent, llInfo);
    }
    // Reached only when llInfo is missing; the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
