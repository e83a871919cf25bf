/*
 * Holds direct references to the four views of one recent-product list item, found once when the
 * item is inflated or bound. inflate builds the layout and hands its root to bind. bind looks each
 * id up in turn and either constructs the holder or throws, naming the first id it could not find.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class VRecentProductListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivOverlay;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final RelativeLayout viewFrame;

  /**
   * Private, so bind is the only place a holder is created, and only after every view was found.
   */
  private VRecentProductListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheck, @NonNull ImageView ivOverlay, @NonNull ImageView ivThumbnail,
      @NonNull RelativeLayout viewFrame) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivOverlay = ivOverlay;
    this.ivThumbnail = ivThumbnail;
    this.viewFrame = viewFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VRecentProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VRecentProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params. The view is
    // added afterward only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.v_recent_product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VRecentProductListItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: before each lookup id is set to the view being sought. A break therefore
    // skips the return with id naming the first missing view.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_overlay;
      ImageView ivOverlay = rootView.findViewById(id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.view_frame;
      RelativeLayout viewFrame = rootView.findViewById(id);
      if (viewFrame == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind expects the root of this item layout, not
      // one of its children.
      return new VRecentProductListItemBinding((ConstraintLayout) rootView, ivCheck, ivOverlay,
          ivThumbnail, viewFrame);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
