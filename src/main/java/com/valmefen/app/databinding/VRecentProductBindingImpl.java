/*
 * Implements the recent-product panel binding. It maps the layout's views into fields, keeps
 * pending work in a bit mask, and turns the BottomTabController into click listeners on six views.
 * Setting or changing the controller sets bit 0x1 and invalidateAll sets 0x4; either one makes the
 * next executeBindings pass rebuild and reattach the listeners. Each listener is a small cached
 * object that holds the controller and forwards onClick to one controller method, so a new
 * controller reuses the same objects. The constructor ends with invalidateAll, so the first pass
 * wires listeners from whatever controller is set by then.
 */
package com.valmefen.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.app.R;

public class VRecentProductBindingImpl extends VRecentProductBinding {

    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have an id but no bound expression to their slot in the bindings
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 to 8 come from this table. Slots 0 to 5 are the views that carry bindings and
        // are found by their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_popup, 6);
        sViewsWithIds.put(R.id.tv_recent_product, 7);
        sViewsWithIds.put(R.id.rv_recent_product, 8);
    }
    /**
     * Created lazily, one per controller action. They are kept across passes and refreshed through
     * setValue rather than recreated.
     */
    private com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl1 mControllerActiveEditModeAndroidViewViewOnClickListener;
    private com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl mControllerDeactivateEditModeAndroidViewViewOnClickListener;
    private com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl4 mControllerDeleteRecentProductAndroidViewViewOnClickListener;
    private com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl3 mControllerOnClickRecentProductCloseAndroidViewViewOnClickListener;
    private com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl2 mControllerSelectAllAndroidViewViewOnClickListener;

    public VRecentProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 9 covers slots 0 through 8: the root, five tagged views and the three id-only
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VRecentProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; slot 0 is the controller, registered in
        // setController. bindings[0] is the root, which becomes viewAlpha.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Clears the tags mapBindings read to locate these views. setRootTag then stores this
        // binding on the root so bind can find it again.
        this.btnAll.setTag(null);
        this.btnCancel.setTag(null);
        this.btnClose.setTag(null);
        this.btnDelete.setTag(null);
        this.btnEdit.setTag(null);
        this.viewAlpha.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 and requests a pass, so listeners are assigned even if setController is
        // never called. With no controller they are all set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone matches the 0x5 mask in executeBindings, so a
                // full rebind follows whatever bits were set before.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x4 left by invalidateAll until the
            // first pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the controller and id 2 the view. Any other id returns false, so callers can
        // tell the variable does not belong to this layout.
        if (1 == variableId) {
            setController((com.valmefen.book.nbook.utility.BottomTabController) variable);
        }
        else if (2 == variableId) {
            setView((com.valmefen.book.nbook.view.RecentProductView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setController(@Nullable com.valmefen.book.nbook.utility.BottomTabController Controller) {
        // Registers the controller in observable slot 0 so its property changes reach
        // onFieldChange; this replaces the previous controller's registration.
        updateRegistration(0, Controller);
        this.mController = Controller;
        synchronized(this) {
            // Bit 0x1 marks the controller as changed. notifyPropertyChanged(1) then tells
            // observers of this binding that variable 1 changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings instead of running it at once, so several setter
        // calls in a row can share one pass.
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable com.valmefen.book.nbook.view.RecentProductView View) {
        // Stores the view for getView only. No dirty bit is set, and executeBindings does not read
        // mView.
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the controller, is the only one observed; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeController((com.valmefen.book.nbook.utility.BottomTabController) object, fieldId);
        }
        return false;
    }
    private boolean onChangeController(com.valmefen.book.nbook.utility.BottomTabController Controller, int fieldId) {
        // Field id 0 stands for a change to all properties. Only that case marks the controller
        // dirty and returns true, which asks for a rebind; a change to any single property id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the pending bits and clears them under the lock, so a setter that runs during
            // this pass sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.book.nbook.utility.BottomTabController controller = mController;
        com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl2 controllerSelectAllAndroidViewViewOnClickListenerValue = null;
        com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl4 controllerDeleteRecentProductAndroidViewViewOnClickListener = null;
        com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl3 controllerOnClickRecentProductCloseAndroidViewViewOnClickListener = null;
        com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl deactivateEditModeControllerAndroidViewViewOnClickListener = null;
        com.valmefen.app.databinding.VRecentProductBindingImpl.OnClickListenerImpl1 activeEditModeControllerAndroidViewViewOnClickListener = null;

        // 0x5 combines the controller bit 0x1 and the full-rebind bit 0x4. Example: after
        // setController alone the flags are 0x1, and 0x1 & 0x5 is 1, so listeners are rebuilt. A
        // pass with neither bit leaves the listeners untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null controller every listener local stays null, so the calls below remove
            // the click handlers rather than keep ones bound to an earlier controller.
            if(controller != null) {
                // Each listener object is made on first need. setValue swaps in the current
                // controller and returns that same object.
                if (mControllerDeactivateEditModeAndroidViewViewOnClickListener == null) {
                    mControllerDeactivateEditModeAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                deactivateEditModeControllerAndroidViewViewOnClickListener = mControllerDeactivateEditModeAndroidViewViewOnClickListener.setValue(controller);
            }
            if(controller != null) {
                if (mControllerActiveEditModeAndroidViewViewOnClickListener == null) {
                    mControllerActiveEditModeAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                activeEditModeControllerAndroidViewViewOnClickListener = mControllerActiveEditModeAndroidViewViewOnClickListener.setValue(controller);
            }
            if(controller != null) {
                if (mControllerSelectAllAndroidViewViewOnClickListener == null) {
                    mControllerSelectAllAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                controllerSelectAllAndroidViewViewOnClickListenerValue = mControllerSelectAllAndroidViewViewOnClickListener.setValue(controller);
            }
            if(controller != null) {
                if (mControllerOnClickRecentProductCloseAndroidViewViewOnClickListener == null) {
                    mControllerOnClickRecentProductCloseAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                }
                controllerOnClickRecentProductCloseAndroidViewViewOnClickListener = mControllerOnClickRecentProductCloseAndroidViewViewOnClickListener.setValue(controller);
            }
            if(controller != null) {
                if (mControllerDeleteRecentProductAndroidViewViewOnClickListener == null) {
                    mControllerDeleteRecentProductAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                }
                controllerDeleteRecentProductAndroidViewViewOnClickListener = mControllerDeleteRecentProductAndroidViewViewOnClickListener.setValue(controller);
            }
        }
        // Same mask as the block above, so listeners are reassigned only in a pass that just
        // recomputed them.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnAll.setOnClickListener(controllerSelectAllAndroidViewViewOnClickListenerValue);
            this.btnCancel.setOnClickListener(deactivateEditModeControllerAndroidViewViewOnClickListener);
            // btnClose and viewAlpha share one close listener, so tapping either calls
            // onClickRecentProductClose.
            this.btnClose.setOnClickListener(controllerOnClickRecentProductCloseAndroidViewViewOnClickListener);
            this.btnDelete.setOnClickListener(controllerDeleteRecentProductAndroidViewViewOnClickListener);
            this.btnEdit.setOnClickListener(activeEditModeControllerAndroidViewViewOnClickListener);
            this.viewAlpha.setOnClickListener(controllerOnClickRecentProductCloseAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Controller this listener forwards to; setValue replaces it on each pass where the
         * listeners are rebuilt.
         */
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            // Returns null for a null controller, so the view gets no listener and onClick is
            // never reached with value unset.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to deactivateEditMode. This listener is set on btnCancel.
            value.deactivateEditMode(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl1 setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to activeEditMode. This listener is set on the btnEdit layout.
            value.activeEditMode(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl2 setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to selectAll. This listener is set on btnAll.
            value.selectAll(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl3 setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onClickRecentProductClose. This listener is set on both btnClose and
            // viewAlpha.
            value.onClickRecentProductClose(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl4 setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to deleteRecentProduct. This listener is set on btnDelete.
            value.deleteRecentProduct(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
