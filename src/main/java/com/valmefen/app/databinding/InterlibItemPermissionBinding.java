/*
 * Binds the interlib_item_permission layout, a LinearLayout root with one ImageView and two
 * TextViews, to typed fields. inflate creates the tree and calls bind. bind resolves the three
 * children by id in order and either returns an instance or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class InterlibItemPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPermIcon;

  @NonNull
  public final TextView tvPermDesc;

  @NonNull
  public final TextView tvPermTitle;

  private InterlibItemPermissionBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView ivPermIcon,
      @NonNull TextView tvPermDesc,
      @NonNull TextView tvPermTitle) {
    this.rootView = rootView;
    this.ivPermIcon = ivPermIcon;
    this.tvPermDesc = tvPermDesc;
    this.tvPermTitle = tvPermTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterlibItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterlibItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, with parent used only for layout params, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.interlib_item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterlibItemPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_perm_icon;
      // The match is cast to ImageView on assignment, so a view of another class under this id
      // throws ClassCastException instead of reaching the null check.
      ImageView ivPermIcon = rootView.findViewById(id);
      if (ivPermIcon == null) {
        break missingId;
      }

      id = R.id.tv_perm_desc;
      TextView tvPermDesc = rootView.findViewById(id);
      if (tvPermDesc == null) {
        break missingId;
      }

      id = R.id.tv_perm_title;
      TextView tvPermTitle = rootView.findViewById(id);
      if (tvPermTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; if tv_perm_desc were absent, id would hold
      // R.id.tv_perm_desc and the message would end in id/tv_perm_desc.
      return new InterlibItemPermissionBinding((LinearLayout) rootView, ivPermIcon, tvPermDesc,
          tvPermTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
