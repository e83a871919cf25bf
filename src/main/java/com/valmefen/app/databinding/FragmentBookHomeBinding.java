/*
 * Binds the fragment_book_home layout: a RelativeLayout root holding a CustomSwipeRefreshLayout, a
 * BottomTab, a RecentProductView and an ExtendedWebView. inflate builds the tree and delegates to
 * bind. bind finds the four children by id and constructs the binding only when all exist;
 * otherwise it throws with the first missing id's name.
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

public final class FragmentBookHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomSwipeRefreshLayout activityMainSwipeRefreshLayout;

  @NonNull
  public final BottomTab bottomTab;

  @NonNull
  public final RecentProductView recentView;

  @NonNull
  public final ExtendedWebView webView2;

  private FragmentBookHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomSwipeRefreshLayout activityMainSwipeRefreshLayout,
      @NonNull BottomTab bottomTab, @NonNull RecentProductView recentView,
      @NonNull ExtendedWebView webView2) {
    this.rootView = rootView;
    this.activityMainSwipeRefreshLayout = activityMainSwipeRefreshLayout;
    this.bottomTab = bottomTab;
    this.recentView = recentView;
    this.webView2 = webView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids in the layout use snake_case while fields use camelCase, e.g.
      // activity_main_swipe_refresh_layout becomes activityMainSwipeRefreshLayout; the id
      // constants, not the field names, must match the layout.
      id = R.id.activity_main_swipe_refresh_layout;
      // findViewById is generic, so each result is assigned to the declared custom type; a view
      // with this id but another class throws ClassCastException here.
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

      id = R.id.webView2;
      ExtendedWebView webView2 = rootView.findViewById(id);
      if (webView2 == null) {
        break missingId;
      }

      // Reached only if none of the four lookups broke out; the root must be a RelativeLayout or
      // the cast throws ClassCastException.
      return new FragmentBookHomeBinding((RelativeLayout) rootView,
          activityMainSwipeRefreshLayout, bottomTab, recentView, webView2);
    }
    // The message uses the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
