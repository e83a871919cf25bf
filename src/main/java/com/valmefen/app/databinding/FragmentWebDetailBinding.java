/*
 * Binds the layout fragment_web_detail to four app-specific views: a swipe-refresh container, a
 * bottom tab, a recent-product view and a web view. inflate builds the tree. bind looks up each
 * view by ID, stopping at the first missing one with a NullPointerException that names it. It then
 * wraps the root, cast to RelativeLayout, with the four views in an immutable holder.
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
import com.valmefen.book.nbook.view.BottomTab;
import com.valmefen.book.nbook.view.CustomSwipeRefreshLayout;
import com.valmefen.book.nbook.view.ExtendedWebView;
import com.valmefen.book.nbook.view.RecentProductView;

/**
 * 웹뷰 화면
 */
public final class FragmentWebDetailBinding implements ViewBinding {
    /**
     * All four public fields use view classes from com.valmefen.book.nbook.view; the views under
     * the IDs below must be assignable to these types.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Found under R.id.activity_main_swipe_refresh_layout, the first ID bind checks.
     */
    @NonNull
    public final CustomSwipeRefreshLayout activityMainSwipeRefreshLayout;

    @NonNull
    public final BottomTab bottomTab;

    @NonNull
    public final RecentProductView recentView;

    /**
     * Found under R.id.webView, the last lookup, so it is reported missing only when the other
     * three were all found.
     */
    @NonNull
    public final ExtendedWebView webView;

    private FragmentWebDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomSwipeRefreshLayout activityMainSwipeRefreshLayout,
            @NonNull BottomTab bottomTab, @NonNull RecentProductView recentView,
            @NonNull ExtendedWebView webView) {
        this.rootView = rootView;
        this.activityMainSwipeRefreshLayout = activityMainSwipeRefreshLayout;
        this.bottomTab = bottomTab;
        this.recentView = recentView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, supplies LayoutParams for the root; attachment happens only through
        // the addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_web_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebDetailBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // Order is the swipe-refresh layout, bottom_tab, recent_view, webView; for example, with
        // recent_view and webView both missing, id holds R.id.recent_view at the break and only
        // that name is reported.
        missingId: {
            id = R.id.activity_main_swipe_refresh_layout;
            // The generic lookup casts to CustomSwipeRefreshLayout on assignment, so a view of
            // another class under this ID throws ClassCastException, not the missing-view error.
            CustomSwipeRefreshLayout activityMainSwipeRefreshLayout = rootView.findViewById(id);
            if (activityMainSwipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.bottom_tab;
            BottomTab bottomTab = rootView.findViewById(id);
            if (bottomTab == null) {
                break missingId;
            }

            id = R.id.recent_view;
            RecentProductView recentView = rootView.findViewById(id);
            if (recentView == null) {
                break missingId;
            }

            id = R.id.webView;
            ExtendedWebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // Reached only after all four lookups return non-null.
            return new FragmentWebDetailBinding((RelativeLayout) rootView,
                    activityMainSwipeRefreshLayout, bottomTab, recentView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
