/*
 * Wraps the root LinearLayout of the activity_noti_agree layout and exposes no child views, so a
 * binding carries only the root that getRoot returns. Both inflate overloads end in bind, as in
 * the other bindings in this package.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ActivityNotiAgreeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityNotiAgreeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotiAgreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotiAgreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_noti_agree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotiAgreeBinding bind(@NonNull View rootView) {
        // There are no child ids to look up, so the only check is this explicit null test, whose
        // message gives the parameter name rather than a resource name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast is the only type check: a root that is not a LinearLayout throws
        // ClassCastException.
        return new ActivityNotiAgreeBinding((LinearLayout) rootView);
    }
}
