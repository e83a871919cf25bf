/*
 * Defines the data-binding holder for the bottom tab layout: five ImageButtons, the LinearLayout
 * that contains them, and two bindable variables, a BottomTabController and a BottomTab. The
 * setters are abstract, so a concrete subclass decides how a new value reaches the views, while
 * the getters return whatever the subclass last stored. Every static inflate and bind overload
 * passes R.layout.v_bottom_tab to ViewDataBinding's shared inflation or binding logic. When a
 * caller supplies no component, DataBindingUtil's default one is used.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.app.R;
import com.valmefen.book.nbook.utility.BottomTabController;
import com.valmefen.book.nbook.view.BottomTab;

public abstract class VBottomTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnMy;

  @NonNull
  public final ImageButton btnRecent;

  @NonNull
  public final LinearLayout viewRoot;

  /**
   * Null until a subclass stores one in setController; the concrete binding reads it when it wires
   * the button click listeners.
   */
  @Bindable
  protected BottomTabController mController;

  @Bindable
  protected BottomTab mView;

  /**
   * _localFieldCount tells the base class how many observable slots it tracks for change
   * notifications from bound variables.
   */
  protected VBottomTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, ImageButton btnHome, ImageButton btnMenu, ImageButton btnMy,
      ImageButton btnRecent, LinearLayout viewRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnHome = btnHome;
    this.btnMenu = btnMenu;
    this.btnMy = btnMy;
    this.btnRecent = btnRecent;
    this.viewRoot = viewRoot;
  }

  public abstract void setController(@Nullable BottomTabController controller);

  @Nullable
  public BottomTabController getController() {
    return mController;
  }

  public abstract void setView(@Nullable BottomTab view);

  @Nullable
  public BottomTab getView() {
    return mView;
  }

  @NonNull
  public static VBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // attachToParent is passed straight through, so ViewDataBinding attaches the inflated view
    // itself.
    return ViewDataBinding.<VBottomTabBinding>inflateInternal(inflater, R.layout.v_bottom_tab, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static VBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach; the caller places the root.
    return ViewDataBinding.<VBottomTabBinding>inflateInternal(inflater, R.layout.v_bottom_tab, null, false, component);
  }

  /**
   * The view must come from R.layout.v_bottom_tab, because bind looks the binding up by that
   * layout id.
   */
  public static VBottomTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VBottomTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so the result is narrowed to this type.
    return (VBottomTabBinding)bind(component, view, R.layout.v_bottom_tab);
  }
}
