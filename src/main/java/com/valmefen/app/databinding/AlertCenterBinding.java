/*
 * Binds the alert_center layout to typed references: a ConstraintLayout root and ten named
 * children, made up of six TextViews, two LinearLayouts, a plain View and a nested
 * ConstraintLayout. Both inflate overloads build the view tree and hand it to bind. bind looks up
 * every child by id once and passes them to the private constructor. The result holds only final
 * references, so it reflects the tree as it stood at bind time.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class AlertCenterBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, as the ViewBinding interface requires; the children are
   * public final fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnNeutral;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layoutCustom;

  @NonNull
  public final ConstraintLayout llContent;

  @NonNull
  public final TextView tvBoldDesc;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvRegularDesc;

  @NonNull
  public final LinearLayout twoButtonContainer;

  private AlertCenterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnNegative,
      @NonNull TextView btnNeutral, @NonNull TextView btnPositive, @NonNull View divider,
      @NonNull LinearLayout layoutCustom, @NonNull ConstraintLayout llContent,
      @NonNull TextView tvBoldDesc, @NonNull TextView tvMainTitle, @NonNull TextView tvRegularDesc,
      @NonNull LinearLayout twoButtonContainer) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnNeutral = btnNeutral;
    this.btnPositive = btnPositive;
    this.divider = divider;
    this.layoutCustom = layoutCustom;
    this.llContent = llContent;
    this.tvBoldDesc = tvBoldDesc;
    this.tvMainTitle = tvMainTitle;
    this.tvRegularDesc = tvRegularDesc;
    this.twoButtonContainer = twoButtonContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and attaching is done by hand below, so the inflated root, not
    // the parent, reaches bind; parent still shapes the root's layout params. parent must be
    // non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.alert_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertCenterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing view
    // in field order; e.g. with btnNegative and btnNeutral present but btnPositive absent, the
    // exception names btnPositive and later views are never searched.
    missingId: {
      id = R.id.btnNegative;
      TextView btnNegative = rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnNeutral;
      TextView btnNeutral = rootView.findViewById(id);
      if (btnNeutral == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      TextView btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutCustom;
      LinearLayout layoutCustom = rootView.findViewById(id);
      if (layoutCustom == null) {
        break missingId;
      }

      id = R.id.llContent;
      ConstraintLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvBoldDesc;
      TextView tvBoldDesc = rootView.findViewById(id);
      if (tvBoldDesc == null) {
        break missingId;
      }

      id = R.id.tvMainTitle;
      TextView tvMainTitle = rootView.findViewById(id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tvRegularDesc;
      TextView tvRegularDesc = rootView.findViewById(id);
      if (tvRegularDesc == null) {
        break missingId;
      }

      id = R.id.twoButtonContainer;
      LinearLayout twoButtonContainer = rootView.findViewById(id);
      if (twoButtonContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new AlertCenterBinding((ConstraintLayout) rootView, btnNegative, btnNeutral,
          btnPositive, divider, layoutCustom, llContent, tvBoldDesc, tvMainTitle, tvRegularDesc,
          twoButtonContainer);
    }
    // Runs only on failure and turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
