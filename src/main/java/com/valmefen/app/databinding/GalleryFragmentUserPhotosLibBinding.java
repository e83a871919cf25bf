/*
 * Binds the layout gallery_fragment_user_photos_lib with no child-view fields. inflate builds the
 * tree and calls bind, which checks the root for null and stores it cast to LinearLayout; getRoot
 * then returns that same view.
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

public final class GalleryFragmentUserPhotosLibBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private GalleryFragmentUserPhotosLibBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleryFragmentUserPhotosLibBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleryFragmentUserPhotosLibBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent argument only shapes the root's LayoutParams here; attaching is left to
        // addView below, which requires a non-null parent when asked to attach.
        View root = inflater.inflate(R.layout.gallery_fragment_user_photos_lib, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleryFragmentUserPhotosLibBinding bind(@NonNull View rootView) {
        // Guards the @NonNull result of getRoot: casting null would succeed silently, so a null
        // root throws here with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a LinearLayout or subclass makes this cast throw
        // ClassCastException.
        return new GalleryFragmentUserPhotosLibBinding((LinearLayout) rootView);
    }
}
