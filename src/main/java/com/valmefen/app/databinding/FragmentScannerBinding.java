/*
 * Binds the layout fragment_scanner, which exposes no child views. bind only checks the root for
 * null and wraps it, cast to RelativeLayout, so getRoot is the sole access to the tree.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

/**
 * 스캐너 화면
 */
public final class FragmentScannerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private FragmentScannerBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScannerBinding bind(@NonNull View rootView) {
        // Without this check a null root would pass the cast and be stored, breaking the @NonNull
        // result of getRoot; here it fails at once with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any class other than RelativeLayout or a subclass throws ClassCastException.
        return new FragmentScannerBinding((RelativeLayout) rootView);
    }
}
