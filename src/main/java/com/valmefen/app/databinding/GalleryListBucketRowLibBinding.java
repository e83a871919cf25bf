/*
 * Binds the layout gallery_list_bucket_row_lib, exposing only its root. inflate creates the tree
 * and hands it to bind, which rejects a null root and wraps the view cast to LinearLayout; getRoot
 * returns it unchanged.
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

public final class GalleryListBucketRowLibBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private GalleryListBucketRowLibBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleryListBucketRowLibBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleryListBucketRowLibBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets parent provide LayoutParams only; the addView below
        // performs attachment and fails on a null parent if attachToParent is true.
        View root = inflater.inflate(R.layout.gallery_list_bucket_row_lib, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryListBucketRowLibBinding bind(@NonNull View rootView) {
        // Rejects null up front, since a null root would pass the cast and be stored; the
        // exception message is rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout's top view must be a LinearLayout or subclass, otherwise this cast throws
        // ClassCastException.
        return new GalleryListBucketRowLibBinding((LinearLayout) rootView);
    }
}
