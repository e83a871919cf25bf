/*
 * Holds the single dot image of the worm-dot layout, found once when the layout is inflated or
 * bound. inflate creates the layout and passes its root to bind. bind returns the holder, or
 * throws naming the id if the dot view is missing.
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

public final class WormDotLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView wormDot;

  private WormDotLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView wormDot) {
    this.rootView = rootView;
    this.wormDot = wormDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WormDotLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WormDotLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. The view is added
    // separately when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.worm_dot_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WormDotLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means worm_dot itself was not found.
    missingId: {
      id = R.id.worm_dot;
      ImageView wormDot = rootView.findViewById(id);
      if (wormDot == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind expects the root of this layout.
      return new WormDotLayoutBinding((RelativeLayout) rootView, wormDot);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
