/*
 * Gives typed access to the views of the interlib_alert_permission layout: a ConstraintLayout tree
 * with nested ConstraintLayouts, two LinearLayout containers, a ScrollView, several TextViews and
 * plain View elements. inflate builds the tree and passes its root to bind. bind resolves each
 * child by id in a fixed order and either wraps all of them in one instance of final fields or
 * throws naming the first missing id. No views are created or changed here; the fields only point
 * into the tree that was inflated or passed in.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class InterlibAlertPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  /**
   * bind does not look this up by id but sets it to the root view itself, so clRoot and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * bind requires the view with id ll_body to be a ConstraintLayout; a view of another class there
   * makes the assignment throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llBody;

  @NonNull
  public final LinearLayout llNecessaryPermissions;

  @NonNull
  public final LinearLayout llUnNecessaryPermissions;

  @NonNull
  public final ScrollView sv;

  @NonNull
  public final TextView tvChangePerm;

  @NonNull
  public final TextView tvEmptyNecessaryPermission;

  @NonNull
  public final TextView tvEmptyUnNecessaryPermission;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnNecessaryPermissionDescription;

  @NonNull
  public final View vBottom;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vTop;

  @NonNull
  public final View vUnNecessaryPermissionDivider;

  private InterlibAlertPermissionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParent,
      @NonNull ConstraintLayout clRoot,
      @NonNull ConstraintLayout llBody,
      @NonNull LinearLayout llNecessaryPermissions,
      @NonNull LinearLayout llUnNecessaryPermissions,
      @NonNull ScrollView sv,
      @NonNull TextView tvChangePerm,
      @NonNull TextView tvEmptyNecessaryPermission,
      @NonNull TextView tvEmptyUnNecessaryPermission,
      @NonNull TextView tvOk,
      @NonNull TextView tvTitle,
      @NonNull TextView tvUnNecessaryPermissionDescription,
      @NonNull View vBottom,
      @NonNull View vDivider,
      @NonNull View vTop,
      @NonNull View vUnNecessaryPermissionDivider) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.clRoot = clRoot;
    this.llBody = llBody;
    this.llNecessaryPermissions = llNecessaryPermissions;
    this.llUnNecessaryPermissions = llUnNecessaryPermissions;
    this.sv = sv;
    this.tvChangePerm = tvChangePerm;
    this.tvEmptyNecessaryPermission = tvEmptyNecessaryPermission;
    this.tvEmptyUnNecessaryPermission = tvEmptyUnNecessaryPermission;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
    this.tvUnNecessaryPermissionDescription = tvUnNecessaryPermissionDescription;
    this.vBottom = vBottom;
    this.vDivider = vDivider;
    this.vTop = vTop;
    this.vUnNecessaryPermissionDivider = vUnNecessaryPermissionDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterlibAlertPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterlibAlertPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that parent only supplies layout params; attaching happens by hand below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.interlib_alert_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterlibAlertPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cl_parent;
      // This lookup runs before the root cast, so a tree without cl_parent reports that id even
      // when the root is not a ConstraintLayout.
      ConstraintLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      // Uses the root in place of a lookup, so no missing-id error can name a cl_root id; a root
      // of another type throws ClassCastException here instead.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ll_body;
      ConstraintLayout llBody = rootView.findViewById(id);
      if (llBody == null) {
        break missingId;
      }

      id = R.id.ll_necessary_permissions;
      LinearLayout llNecessaryPermissions = rootView.findViewById(id);
      if (llNecessaryPermissions == null) {
        break missingId;
      }

      id = R.id.ll_un_necessary_permissions;
      LinearLayout llUnNecessaryPermissions = rootView.findViewById(id);
      if (llUnNecessaryPermissions == null) {
        break missingId;
      }

      id = R.id.sv;
      ScrollView sv = rootView.findViewById(id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.tv_change_perm;
      TextView tvChangePerm = rootView.findViewById(id);
      if (tvChangePerm == null) {
        break missingId;
      }

      id = R.id.tv_empty_necessary_permission;
      TextView tvEmptyNecessaryPermission = rootView.findViewById(id);
      if (tvEmptyNecessaryPermission == null) {
        break missingId;
      }

      id = R.id.tv_empty_un_necessary_permission;
      TextView tvEmptyUnNecessaryPermission = rootView.findViewById(id);
      if (tvEmptyUnNecessaryPermission == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_un_necessary_permission_description;
      TextView tvUnNecessaryPermissionDescription = rootView.findViewById(id);
      if (tvUnNecessaryPermissionDescription == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      // The four View-typed lookups accept any view class, so they fail only when the id is
      // absent.
      View vBottom = rootView.findViewById(id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = rootView.findViewById(id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = rootView.findViewById(id);
      if (vTop == null) {
        break missingId;
      }

      id = R.id.v_un_necessary_permission_divider;
      View vUnNecessaryPermissionDivider = rootView.findViewById(id);
      if (vUnNecessaryPermissionDivider == null) {
        break missingId;
      }

      // rootView and clRoot are the same object, passed once for the private root and once for the
      // public clRoot field.
      return new InterlibAlertPermissionBinding((ConstraintLayout) rootView, clParent, clRoot,
          llBody, llNecessaryPermissions, llUnNecessaryPermissions, sv, tvChangePerm,
          tvEmptyNecessaryPermission, tvEmptyUnNecessaryPermission, tvOk, tvTitle,
          tvUnNecessaryPermissionDescription, vBottom, vDivider, vTop, vUnNecessaryPermissionDivider);
    }
    // Reached only through a break; if tv_ok is absent after the eight lookups before it
    // succeeded, id still holds R.id.tv_ok and the message ends in id/tv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
