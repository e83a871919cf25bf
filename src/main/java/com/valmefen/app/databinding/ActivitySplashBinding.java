/*
 * Wraps the activity_splash layout and exposes four of its child views, three image views and a
 * ConstraintLayout area, as non-null final fields. Both inflate overloads end in bind, which
 * checks the four ids in a fixed order and builds the binding only when every one is found. When
 * an id is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;
import com.valmefen.splash.ui.custom.SliderImageView;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSplashBottom;

    /**
     * Typed as the project's own image view subclass, so a view with this id that is a plain
     * ImageView fails the cast in bind instead of binding.
     */
    @NonNull
    public final SliderImageView ivSplashSlide;

    @NonNull
    public final ImageView ivSplashTop;

    @NonNull
    public final ConstraintLayout vDefaultArea;

    private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSplashBottom,
            @NonNull SliderImageView ivSplashSlide, @NonNull ImageView ivSplashTop,
            @NonNull ConstraintLayout vDefaultArea) {
        this.rootView = rootView;
        this.ivSplashBottom = ivSplashBottom;
        this.ivSplashSlide = ivSplashSlide;
        this.ivSplashTop = ivSplashTop;
        this.vDefaultArea = vDefaultArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The four lookups run top to bottom. If both iv_splash_top and v_default_area are
        // missing, id still holds iv_splash_top at the break, so only that name is reported.
        missingId: {
            id = R.id.iv_splash_bottom;
            ImageView ivSplashBottom = rootView.findViewById(id);
            if (ivSplashBottom == null) {
                break missingId;
            }

            id = R.id.iv_splash_slide;
            SliderImageView ivSplashSlide = rootView.findViewById(id);
            if (ivSplashSlide == null) {
                break missingId;
            }

            id = R.id.iv_splash_top;
            ImageView ivSplashTop = rootView.findViewById(id);
            if (ivSplashTop == null) {
                break missingId;
            }

            id = R.id.v_default_area;
            // A nested ConstraintLayout found by id, separate from the root ConstraintLayout
            // returned by getRoot.
            ConstraintLayout vDefaultArea = rootView.findViewById(id);
            if (vDefaultArea == null) {
                break missingId;
            }

            // The cast of rootView to ConstraintLayout runs only after all four children are
            // confirmed, so a root of another type surfaces as ClassCastException rather than as a
            // missing id.
            return new ActivitySplashBinding((ConstraintLayout) rootView, ivSplashBottom, ivSplashSlide,
                    ivSplashTop, vDefaultArea);
        }
        // id is the value written just before the break, so getResourceName turns the failing
        // lookup's id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
