/*
 * Binds the spring_dot_layout layout: a RelativeLayout root with a single ImageView found under
 * spring_dot. Both inflate overloads inflate without attaching, optionally add the root to the
 * parent, and then call bind, which throws if the image is absent.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class SpringDotLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView springDot;

  private SpringDotLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView springDot) {
    this.rootView = rootView;
    this.springDot = springDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpringDotLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpringDotLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spring_dot_layout, parent, false);
    // Only reached with attachToParent true, where parent must be non-null or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpringDotLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.spring_dot;
      ImageView springDot = rootView.findViewById(id);
      if (springDot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new SpringDotLayoutBinding((RelativeLayout) rootView, springDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
