/*
 * Wraps the activity_system_check layout, whose root is a ConstraintLayout, and exposes its single
 * WebView wv. Both inflate overloads end in bind, which looks wv up and builds the binding only
 * when it is found, otherwise throwing a NullPointerException that names the id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ActivitySystemCheckBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WebView wv;

    private ActivitySystemCheckBinding(@NonNull ConstraintLayout rootView, @NonNull WebView wv) {
        this.rootView = rootView;
        this.wv = wv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySystemCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySystemCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_system_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySystemCheckBinding bind(@NonNull View rootView) {
        // With only one view to find, no labeled block is needed: the failure is handled inline
        // right after the lookup.
        int id = R.id.wv;
        WebView wv = rootView.findViewById(id);
        if (wv == null) {
            // Passes R.id.wv directly rather than the local id. Both hold the same value, so the
            // message is the same either way.
            String missingId = rootView.getResources().getResourceName(R.id.wv);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when wv was found. A root that is not a ConstraintLayout throws
        // ClassCastException at this cast.
        return new ActivitySystemCheckBinding((ConstraintLayout) rootView, wv);
    }
}
