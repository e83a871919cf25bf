/*
 * Binds the sidemunulist layout: a LinearLayout root holding an arrow ImageView, a RelativeLayout,
 * a TextView, a nested LinearLayout and a plain View named line1. bind resolves the five children
 * in order and fails fast on the first absent one, putting its resource name in the message. Both
 * inflate overloads route through bind, so a layout inflated by other means can also be wrapped.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class SidemunulistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expandarrowimageView;

  @NonNull
  public final RelativeLayout koreabookbtn1;

  @NonNull
  public final TextView koreabooktextView;

  @NonNull
  public final LinearLayout korebooksub;

  /**
   * Typed as View, so a view of any class under line1 matches.
   */
  @NonNull
  public final View line1;

  private SidemunulistBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView expandarrowimageView, @NonNull RelativeLayout koreabookbtn1,
      @NonNull TextView koreabooktextView, @NonNull LinearLayout korebooksub, @NonNull View line1) {
    this.rootView = rootView;
    this.expandarrowimageView = expandarrowimageView;
    this.koreabookbtn1 = koreabookbtn1;
    this.koreabooktextView = koreabooktextView;
    this.korebooksub = korebooksub;
    this.line1 = line1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidemunulistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidemunulistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the inflater never adds the view; a true attachToParent
    // then calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sidemunulist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidemunulistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.expandarrowimageView;
      // findViewById searches the root and all its descendants, so a matching id anywhere under
      // the root is accepted.
      ImageView expandarrowimageView = rootView.findViewById(id);
      if (expandarrowimageView == null) {
        break missingId;
      }

      id = R.id.koreabookbtn1;
      RelativeLayout koreabookbtn1 = rootView.findViewById(id);
      if (koreabookbtn1 == null) {
        break missingId;
      }

      id = R.id.koreabooktextView;
      TextView koreabooktextView = rootView.findViewById(id);
      if (koreabooktextView == null) {
        break missingId;
      }

      id = R.id.korebooksub;
      LinearLayout korebooksub = rootView.findViewById(id);
      if (korebooksub == null) {
        break missingId;
      }

      id = R.id.line1;
      // Because the lookup asks for View, this step fails only when the id is absent, never
      // because of the view's class.
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new SidemunulistBinding((LinearLayout) rootView, expandarrowimageView, koreabookbtn1,
          koreabooktextView, korebooksub, line1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
