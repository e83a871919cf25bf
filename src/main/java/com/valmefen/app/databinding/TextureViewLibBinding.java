/*
 * Binds a layout inflated directly into a required parent. The parent is kept as the root, and the
 * TextureView is found under it by texture_view.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class TextureViewLibBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextureView textureView;

  private TextureViewLibBinding(@NonNull View rootView, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextureViewLibBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null up front, since both inflating into the parent and binding it need a real
    // container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.texture_view_lib, parent);
    // Returns a binding over parent, so getRoot yields parent and findViewById searches its whole
    // subtree, including views it held before this inflate.
    return bind(parent);
  }

  @NonNull
  public static TextureViewLibBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.texture_view;
      TextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      return new TextureViewLibBinding(rootView, textureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
