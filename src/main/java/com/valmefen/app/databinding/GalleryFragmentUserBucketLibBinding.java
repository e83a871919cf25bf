/*
 * Binds the layout gallery_fragment_user_bucket_lib without exposing any child views. Both inflate
 * overloads end in bind, which only null-checks the root and wraps it cast to LinearLayout, so
 * getRoot is the only way to reach the tree.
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

public final class GalleryFragmentUserBucketLibBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private GalleryFragmentUserBucketLibBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleryFragmentUserBucketLibBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleryFragmentUserBucketLibBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, parent only supplies LayoutParams; the addView below attaches the
        // root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.gallery_fragment_user_bucket_lib, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryFragmentUserBucketLibBinding bind(@NonNull View rootView) {
        // A null root would otherwise pass the cast and be stored, so it is rejected here with the
        // message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's top view is not a LinearLayout or subclass.
        return new GalleryFragmentUserBucketLibBinding((LinearLayout) rootView);
    }
}
