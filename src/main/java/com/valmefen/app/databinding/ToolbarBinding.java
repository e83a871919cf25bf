/*
 * Wraps a toolbar layout so callers reach its root Toolbar and its seven child views as typed
 * fields instead of repeated lookups. Both inflate overloads end in bind, and bind can also be
 * called on a view that is already inflated. bind looks up each child id in a fixed order and
 * calls the private constructor only when every lookup succeeded, so any instance it returns holds
 * all seven views. The first id that is not found stops the lookups, and bind throws a
 * NullPointerException naming that id's resource.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView homeImageView;

  @NonNull
  public final ImageView hometitle;

  @NonNull
  public final ImageView searchImageView;

  @NonNull
  public final TextView titletext;

  @NonNull
  public final TextView topListicon;

  @NonNull
  public final TextView topwishicon;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView backImageView,
      @NonNull ImageView homeImageView, @NonNull ImageView hometitle,
      @NonNull ImageView searchImageView, @NonNull TextView titletext,
      @NonNull TextView topListicon, @NonNull TextView topwishicon) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.homeImageView = homeImageView;
    this.hometitle = hometitle;
    this.searchImageView = searchImageView;
    this.titletext = titletext;
    this.topListicon = topListicon;
    this.topwishicon = topwishicon;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false so that inflate returns the new layout root, not
    // the parent. The parent still supplies layout params for that root, and attaching happens by
    // hand below. When attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id that failed.
    // The code after the block reports exactly that id. For example, if backImageView and
    // homeImageView are found but hometitle is not, id equals R.id.hometitle at the break.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = rootView.findViewById(id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.homeImageView;
      ImageView homeImageView = rootView.findViewById(id);
      if (homeImageView == null) {
        break missingId;
      }

      id = R.id.hometitle;
      ImageView hometitle = rootView.findViewById(id);
      if (hometitle == null) {
        break missingId;
      }

      id = R.id.searchImageView;
      ImageView searchImageView = rootView.findViewById(id);
      if (searchImageView == null) {
        break missingId;
      }

      id = R.id.titletext;
      TextView titletext = rootView.findViewById(id);
      if (titletext == null) {
        break missingId;
      }

      id = R.id.topListicon;
      TextView topListicon = rootView.findViewById(id);
      if (topListicon == null) {
        break missingId;
      }

      id = R.id.topwishicon;
      TextView topwishicon = rootView.findViewById(id);
      if (topwishicon == null) {
        break missingId;
      }

      // The cast requires the root view to be a Toolbar; any other root type throws a
      // ClassCastException here.
      return new ToolbarBinding((Toolbar) rootView, backImageView, homeImageView, hometitle,
          searchImageView, titletext, topListicon, topwishicon);
    }
    // getResourceName turns the numeric id into its resource name so that the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
