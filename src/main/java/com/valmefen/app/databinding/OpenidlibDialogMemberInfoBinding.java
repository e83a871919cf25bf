/*
 * Binds the openidlib_dialog_member_info layout, a LinearLayout root with one RecyclerView, to
 * typed fields. inflate builds the tree and calls bind. bind finds the RecyclerView by id and
 * returns an instance, or throws naming that id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class OpenidlibDialogMemberInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMemberInfo;

  private OpenidlibDialogMemberInfoBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMemberInfo) {
    this.rootView = rootView;
    this.rvMemberInfo = rvMemberInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenidlibDialogMemberInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenidlibDialogMemberInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent gives only layout params; the view is added below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.openidlib_dialog_member_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenidlibDialogMemberInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = R.id.rv_member_info;
      // Searched from the root down; a view of another class under this id throws
      // ClassCastException instead of reaching the null check.
      RecyclerView rvMemberInfo = rootView.findViewById(id);
      if (rvMemberInfo == null) {
        break missingId;
      }

      return new OpenidlibDialogMemberInfoBinding((LinearLayout) rootView, rvMemberInfo);
    }
    // There is one lookup, so this message names rv_member_info and no other id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
