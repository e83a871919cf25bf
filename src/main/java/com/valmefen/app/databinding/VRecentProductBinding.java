/*
 * Declares the binding object for the recent-product panel layout. It holds references to nine
 * views of that layout and two bindable variables, a BottomTabController and a RecentProductView.
 * Each static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.v_recent_product, which returns the concrete subclass. setController and setView are
 * left abstract, so that subclass decides how a new value becomes listeners on the views.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.app.R;
import com.valmefen.book.nbook.utility.BottomTabController;
import com.valmefen.book.nbook.view.RecentProductView;

public abstract class VRecentProductBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final RecyclerView rvRecentProduct;

  @NonNull
  public final TextView tvRecentProduct;

  @NonNull
  public final LinearLayout viewAlpha;

  @NonNull
  public final LinearLayout viewPopup;

  /**
   * Backing field for the controller variable. The subclass's setController writes it and
   * getController reads it.
   */
  @Bindable
  protected BottomTabController mController;

  /**
   * Backing field for the view variable. The subclass's setView writes it and getView reads it.
   */
  @Bindable
  protected RecentProductView mView;

  /**
   * Receives views the subclass has already located in the inflated layout. _localFieldCount is
   * the number of observable slots the base class tracks for change notifications.
   */
  protected VRecentProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAll, Button btnCancel, ImageButton btnClose, Button btnDelete, LinearLayout btnEdit,
      RecyclerView rvRecentProduct, TextView tvRecentProduct, LinearLayout viewAlpha,
      LinearLayout viewPopup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAll = btnAll;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.rvRecentProduct = rvRecentProduct;
    this.tvRecentProduct = tvRecentProduct;
    this.viewAlpha = viewAlpha;
    this.viewPopup = viewPopup;
  }

  public abstract void setController(@Nullable BottomTabController controller);

  @Nullable
  public BottomTabController getController() {
    return mController;
  }

  public abstract void setView(@Nullable RecentProductView view);

  @Nullable
  public RecentProductView getView() {
    return mView;
  }

  @NonNull
  public static VRecentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default DataBindingComponent was registered through DataBindingUtil, possibly
    // none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VRecentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates v_recent_product, optionally into root, and returns the binding created for that
    // layout.
    return ViewDataBinding.<VRecentProductBinding>inflateInternal(inflater, R.layout.v_recent_product, root, attachToRoot, component);
  }

  @NonNull
  public static VRecentProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VRecentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container.
    return ViewDataBinding.<VRecentProductBinding>inflateInternal(inflater, R.layout.v_recent_product, null, false, component);
  }

  public static VRecentProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VRecentProductBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a v_recent_product layout. The cast holds only if bind
    // returns this layout's binding for it.
    return (VRecentProductBinding)bind(component, view, R.layout.v_recent_product);
  }
}
