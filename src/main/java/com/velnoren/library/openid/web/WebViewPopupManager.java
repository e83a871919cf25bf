/*
 * Keeps a process-wide stack of WebPopupView instances opened over an activity's content view,
 * where the last element is the visible top popup. Views are pushed with a slide-up animation by
 * the chrome client's onCreateWindow and popped with a slide-down by onCloseWindow; back presses
 * go to the top popup first, then to the activity's WebView. clear drops both the list and the
 * singleton, so the next getInstance starts a new empty manager.
 */
package com.velnoren.library.openid.web;

import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import java.util.ArrayList;

public class WebViewPopupManager {
    private volatile ArrayList<WebPopupView> mPopupViewList = new ArrayList<>();
    private volatile static WebViewPopupManager sInstance = null;

    /**
     * Double-checked locking on a volatile field, so only one instance is created across threads.
     */
    public static WebViewPopupManager getInstance() {
        if (sInstance == null) {
            synchronized (WebViewPopupManager.class) {
                if (sInstance == null)
                    sInstance = new WebViewPopupManager();
            }
        }
        return sInstance;
    }

    /**
     * When viewGroup is null the view is neither shown nor tracked.
     */
    public void addViewList(ViewGroup viewGroup, WebPopupView webPopupView) {
        if (viewGroup != null) {
            // Slides in from one full own height below its final place up to it, over 300 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            webPopupView.startAnimation(translateAnimation);

            viewGroup.addView(webPopupView);
            mPopupViewList.add(webPopupView);
        }
    }

    public void clear() {
        mPopupViewList = null;
        sInstance = null;
    }

    public WebPopupView getLastPopupView() {
        if (mPopupViewList != null && mPopupViewList.size() > 0) {
            return mPopupViewList.get(mPopupViewList.size() - 1);
        }
        return null;
    }

    /**
     * Returns how many popups are stacked; zero means only the activity's WebView remains.
     */
    public int getPopupWebViewList() {
        return mPopupViewList.size();
    }

    /**
     * Returns true only when no popup is open and the activity WebView cannot go back, after the
     * manager has been cleared; every other path returns false.
     */
    public boolean popupWebViewBackPressed(WebView activityWebView) {
        WebPopupView popupView = getLastPopupView();

        if (popupView != null) {
            WebView popupWebView = popupView.getWebView();

            if (popupWebView != null && popupWebView.canGoBack()) {
                popupWebView.goBack();
            } else if (popupWebView != null) {
                // With no history left, the popup asks its page to close, which arrives at
                // onCloseWindow and removes the popup there.
                WebUtils.evaluateJavascript(popupWebView, WebUtils.JAVASCRIPT_WINDOW_CLOSE);
            }
        } else {
            if (activityWebView != null && activityWebView.canGoBack()) {
                activityWebView.goBack();
            } else {
                clear();
                return true;
            }
        }
        return false;
    }

    /**
     * Pops only the top popup; an empty or cleared list leaves the view group untouched.
     */
    public void removeViewList(ViewGroup viewGroup) {
        if (mPopupViewList != null && mPopupViewList.size() > 0) {
            int lastIndex = mPopupViewList.size() - 1;
            WebPopupView popupView = mPopupViewList.get(lastIndex);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(300);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            popupView.startAnimation(translateAnimation);

            mPopupViewList.remove(popupView);
            // The view is detached right after its slide-down starts, then its WebView is
            // destroyed once out of the hierarchy.
            viewGroup.removeView(popupView);

            WebView popupWebView = popupView.getWebView();
            if (popupWebView != null) {
                popupWebView.destroy();
            }
        }
    }
}
