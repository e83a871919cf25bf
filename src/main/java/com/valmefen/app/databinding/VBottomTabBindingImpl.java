/*
 * Keeps the bottom tab buttons' click listeners in step with the current BottomTabController. A
 * long bit mask records what is stale: bit 0x1 for the controller and bit 0x4 for a full
 * invalidation. setController registers the controller in observable slot 0, sets 0x1 and requests
 * a rebind, and change events from that controller reach onFieldChange and set the same bit.
 * executeBindings reads and clears the mask under the object lock. When 0x1 or 0x4 is set, it
 * gives each button a cached listener that forwards clicks to the matching controller method, or
 * it clears the listener when there is no controller. setView only stores its argument and starts
 * no rebind.
 */
package com.valmefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class VBottomTabBindingImpl extends VBottomTabBinding {

    /**
     * Both tables stay null, so mapBindings collects views only from the layout's own tagged
     * elements and has no included layouts to handle.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    private OnClickListenerImpl mControllerOnTabClickBackAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mControllerOnTabClickHomeAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mControllerOnTabClickRecentProductAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mControllerOnTabClickMyAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mControllerOnTabClickMenuAndroidViewViewOnClickListener;

    public VBottomTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the view array that mapBindings fills; index 0 is the root LinearLayout
        // and indexes 1 to 5 are the buttons, as the casts below expect.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VBottomTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves a single observable slot, slot 0, which setController uses for the
        // controller.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Each tag is cleared once mapBindings has used it to locate the view.
        this.btnBack.setTag(null);
        this.btnHome.setTag(null);
        this.btnMenu.setTag(null);
        this.btnMy.setTag(null);
        this.btnRecent.setTag(null);
        this.viewRoot.setTag(null);
        // The binding is attached to the root view as its tag, so the view can be traced back to
        // this binding.
        setRootTag(root);
        // Marks everything stale so that the first executeBindings sets the button listeners, to
        // null if no controller has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4, rather than OR-ing it in, replaces the mask's all-ones starting
                // value. 0x4 falls inside the 0x5 test in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit is a change that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 1 and 2 belong to this layout; any other id returns false so the caller learns
        // the variable does not apply here.
        if (1 == variableId) {
            setController((com.valmefen.book.nbook.utility.BottomTabController) variable);
        }
        else if (2 == variableId) {
            setView((com.valmefen.book.nbook.view.BottomTab) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setController(@Nullable com.valmefen.book.nbook.utility.BottomTabController Controller) {
        // This stops observing any earlier controller in slot 0 and starts observing the new one,
        // so that its later change events arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, Controller);
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable id 1, the same id setVariable routes to
        // setController, has changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setView(@Nullable com.valmefen.book.nbook.view.BottomTab View) {
        // Only the field changes here: no dirty bit is set and no rebind is requested, so no view
        // reacts to this value.
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeController((com.valmefen.book.nbook.utility.BottomTabController) object, fieldId);
        }
        return false;
    }
    private boolean onChangeController(com.valmefen.book.nbook.utility.BottomTabController Controller, int fieldId) {
        switch (fieldId) {
            // Only field id 0 from the controller marks bit 0x1 and returns true; any other field
            // id is ignored and returns false.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed together under the lock. A change that arrives while
        // binding is underway sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener controllerOnTabClickHomeAndroidViewViewOnClickListener = null;
        com.valmefen.book.nbook.utility.BottomTabController controller = mController;
        android.view.View.OnClickListener controllerOnTabClickRecentProductAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener controllerOnTabClickBackAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener controllerOnTabClickMenuAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener controllerOnTabClickMyAndroidViewViewOnClickListener = null;

        // 0x5 combines 0x1 (controller) and 0x4 (full invalidation). For example, after
        // setController the mask holds 0x1, and 0x1 & 0x5 is 1, so the listeners are rebuilt.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null controller all five locals stay null, and the block below then
                // removes every button's listener.
                if (controller != null) {
                    // read controller::onTabClickHome
                    controllerOnTabClickHomeAndroidViewViewOnClickListener = (((mControllerOnTabClickHomeAndroidViewViewOnClickListener == null) ? (mControllerOnTabClickHomeAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mControllerOnTabClickHomeAndroidViewViewOnClickListener).setValue(controller));
                    // read controller::onTabClickRecentProduct
                    controllerOnTabClickRecentProductAndroidViewViewOnClickListener = (((mControllerOnTabClickRecentProductAndroidViewViewOnClickListener == null) ? (mControllerOnTabClickRecentProductAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mControllerOnTabClickRecentProductAndroidViewViewOnClickListener).setValue(controller));
                    // read controller::onTabClickBack
                    controllerOnTabClickBackAndroidViewViewOnClickListener = (((mControllerOnTabClickBackAndroidViewViewOnClickListener == null) ? (mControllerOnTabClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mControllerOnTabClickBackAndroidViewViewOnClickListener).setValue(controller));
                    // read controller::onTabClickMenu
                    controllerOnTabClickMenuAndroidViewViewOnClickListener = (((mControllerOnTabClickMenuAndroidViewViewOnClickListener == null) ? (mControllerOnTabClickMenuAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mControllerOnTabClickMenuAndroidViewViewOnClickListener).setValue(controller));
                    // read controller::onTabClickMy
                    controllerOnTabClickMyAndroidViewViewOnClickListener = (((mControllerOnTabClickMyAndroidViewViewOnClickListener == null) ? (mControllerOnTabClickMyAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mControllerOnTabClickMyAndroidViewViewOnClickListener).setValue(controller));
                }
        }
        // The test matches the one above, so the buttons receive exactly the listeners just
        // computed, including null.
        if ((dirtyFlags & 0x5L) != 0) {

            this.btnBack.setOnClickListener(controllerOnTabClickBackAndroidViewViewOnClickListener);
            this.btnHome.setOnClickListener(controllerOnTabClickHomeAndroidViewViewOnClickListener);
            this.btnMenu.setOnClickListener(controllerOnTabClickMenuAndroidViewViewOnClickListener);
            this.btnMy.setOnClickListener(controllerOnTabClickMyAndroidViewViewOnClickListener);
            this.btnRecent.setOnClickListener(controllerOnTabClickRecentProductAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmefen.book.nbook.utility.BottomTabController value;
        public OnClickListenerImpl setValue(com.valmefen.book.nbook.utility.BottomTabController value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings passes setValue only a non-null controller, so value is set whenever
            // this listener is attached to a button.
            this.value.onTabClickBack(arg0); 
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
            this.value.onTabClickHome(arg0); 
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
            this.value.onTabClickRecentProduct(arg0); 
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
            this.value.onTabClickMy(arg0); 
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
            this.value.onTabClickMenu(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
