/*
 * Wraps the activity_web_popup layout, whose root is a LinearLayout, and exposes eight of its
 * child views as non-null final fields: title-bar containers, close controls, a title, a logo, a
 * progress bar and a WebView. Both inflate overloads end in bind, which checks the ids in a fixed
 * order, stops at the first one missing, and throws a NullPointerException naming it. Only when
 * all eight are found does bind call the private constructor, so every field of a returned binding
 * is set.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class ActivityWebPopupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Both btnClose and tvClose are required, so the layout must supply both ids even if only one
     * is shown.
     */
    @NonNull
    public final Button btnClose;

    @NonNull
    public final ImageView ivLogoImage;

    @NonNull
    public final ProgressBar pbWebLoading;

    @NonNull
    public final RelativeLayout titleBottomLayout;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView tvClose;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WebView wvPopupView;

    private ActivityWebPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
            @NonNull ImageView ivLogoImage, @NonNull ProgressBar pbWebLoading,
            @NonNull RelativeLayout titleBottomLayout, @NonNull RelativeLayout titleLayout, @NonNull TextView tvClose,
            @NonNull TextView tvTitle, @NonNull WebView wvPopupView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.ivLogoImage = ivLogoImage;
        this.pbWebLoading = pbWebLoading;
        this.titleBottomLayout = titleBottomLayout;
        this.titleLayout = titleLayout;
        this.tvClose = tvClose;
        this.tvTitle = tvTitle;
        this.wvPopupView = wvPopupView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is left false and done by hand below, so the returned view is the layout's
        // own LinearLayout root rather than parent, which the cast in bind depends on.
        View root = inflater.inflate(R.layout.activity_web_popup, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this line throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebPopupBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The eight lookups run in field order, with id rewritten before each one. For example, if
        // title_layout and wv_popup_view are both absent, the break after title_layout fires first
        // and wv_popup_view is never searched.
        missingId: {
            id = R.id.btn_close;
            Button btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.iv_logo_image;
            ImageView ivLogoImage = rootView.findViewById(id);
            if (ivLogoImage == null) {
                break missingId;
            }

            id = R.id.pb_web_loading;
            ProgressBar pbWebLoading = rootView.findViewById(id);
            if (pbWebLoading == null) {
                break missingId;
            }

            id = R.id.title_bottom_layout;
            RelativeLayout titleBottomLayout = rootView.findViewById(id);
            if (titleBottomLayout == null) {
                break missingId;
            }

            id = R.id.title_layout;
            RelativeLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tv_close;
            TextView tvClose = rootView.findViewById(id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.wv_popup_view;
            // findViewById casts to the local type on assignment, so a view with this id that is
            // not a WebView throws ClassCastException instead of being reported as missing.
            WebView wvPopupView = rootView.findViewById(id);
            if (wvPopupView == null) {
                break missingId;
            }

            // Reached only after all eight children are found. The root is cast to LinearLayout
            // here, so a root of another type fails at this point with ClassCastException.
            return new ActivityWebPopupBinding((LinearLayout) rootView, btnClose, ivLogoImage, pbWebLoading,
                    titleBottomLayout, titleLayout, tvClose, tvTitle, wvPopupView);
        }
        // getResourceName resolves the id left by the break, so the message names the first view
        // in lookup order that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
