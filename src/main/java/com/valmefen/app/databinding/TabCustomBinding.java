/*
 * Binds the tab_custom layout, whose root is itself a TextView; no lookup by id is done.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class TabCustomBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as the root, so changes made through either reference affect the one
   * view.
   */
  @NonNull
  public final TextView tabTitleText;

  private TabCustomBinding(@NonNull TextView rootView, @NonNull TextView tabTitleText) {
    this.rootView = rootView;
    this.tabTitleText = tabTitleText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabCustomBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a binding around null would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView tabTitleText = (TextView) rootView;

    return new TabCustomBinding((TextView) rootView, tabTitleText);
  }
}
