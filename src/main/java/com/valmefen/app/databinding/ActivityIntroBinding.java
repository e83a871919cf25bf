/*
 * Binds the ConstraintLayout root of activity_intro. bind looks the four ids up in a fixed order,
 * stops at the first one missing and reports it by resource name. Every inflate call ends in bind,
 * after adding the root to parent only on request.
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

/**
 * Typed references to the four id'd views of R.layout.activity_intro.
 */
public final class ActivityIntroBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSplashBottom;

    @NonNull
    public final SliderImageView ivSplashSlide;

    @NonNull
    public final ImageView ivSplashTop;

    @NonNull
    public final ConstraintLayout vIntro;

    private ActivityIntroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSplashBottom,
            @NonNull SliderImageView ivSplashSlide, @NonNull ImageView ivSplashTop,
            @NonNull ConstraintLayout vIntro) {
        this.rootView = rootView;
        this.ivSplashBottom = ivSplashBottom;
        this.ivSplashSlide = ivSplashSlide;
        this.ivSplashTop = ivSplashTop;
        this.vIntro = vIntro;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIntroBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so after a break it names the missing view.
        missingId: {
            id = R.id.iv_splash_bottom;
            ImageView ivSplashBottom = rootView.findViewById(id);
            if (ivSplashBottom == null) {
                break missingId;
            }

            id = R.id.iv_splash_slide;
            // findViewById is generic, so a view with this id but of another class fails here with
            // ClassCastException rather than with the missing-view message.
            SliderImageView ivSplashSlide = rootView.findViewById(id);
            if (ivSplashSlide == null) {
                break missingId;
            }

            id = R.id.iv_splash_top;
            ImageView ivSplashTop = rootView.findViewById(id);
            if (ivSplashTop == null) {
                break missingId;
            }

            // findViewById also checks the view it is called on, so this id may belong to the root
            // itself.
            id = R.id.v_intro;
            ConstraintLayout vIntro = rootView.findViewById(id);
            if (vIntro == null) {
                break missingId;
            }

            // The cast needs the root to be a ConstraintLayout.
            return new ActivityIntroBinding((ConstraintLayout) rootView, ivSplashBottom, ivSplashSlide,
                    ivSplashTop, vIntro);
        }
        // Example: if iv_splash_top is missing, ivSplashBottom and ivSplashSlide were already
        // found, and the message ends in com.valmefen.app:id/iv_splash_top.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
