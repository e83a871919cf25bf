/*
 * Links a WebView shop page to a native bottom tab bar and a recent-product panel, which both
 * receive this controller as their click target. Page starts and custom-scheme URLs decide whether
 * the tab bar is shown. Tab clicks navigate by loading javascript: URLs that set location.href,
 * and most are ignored until the page is at least 80% loaded. The tab bar is disabled while the
 * recent-product panel is open, and saved-product lists are written into the page's localStorage
 * as JSON. notifyDataSetChanged does nothing until setUIHandler has supplied a handler.
 */
package com.valmefen.book.nbook.utility;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.databinding.BaseObservable;

import com.google.gson.Gson;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.fragment.BaseFragment;
import com.valmefen.book.nbook.view.BottomTab;
import com.valmefen.book.nbook.view.RecentProductView;

import java.util.List;

public class BottomTabController extends BaseObservable {
    /**
     * Minimum WebView load progress, in percent, before navigation clicks are handled.
     */
    private static final int PROGRESS_LIMIT_TO_CLICK = 80;

    private BottomTab mBottomTabView;
    private RecentProductView mRecentProductView;
    private BaseFragment mFragment;
    private WebView mWebView;
    private Handler mUIHandler;
    private long lastClickTime = 0;
    /**
     * Whether the current page allows the tab bar; onWebPageStarted sets it, and a closebacode
     * scheme consults it.
     */
    private boolean isVisiblePage = true;

    public BottomTabController(WebView webView, BottomTab bottomTabView, RecentProductView recentProductView, BaseFragment fragment) {
        mFragment = fragment;
        mWebView = webView;
        mBottomTabView = bottomTabView;
        mRecentProductView = recentProductView;

        // Both views call back into this controller for their clicks.
        mBottomTabView.setController(this);
        mRecentProductView.setController(this);
    }

    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }



    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /**
     * Posts the refresh to the UI handler with a 1 ms delay and returns silently when there is no
     * handler. With isReloadSaveProduct, the full recent-product list is also serialized and
     * stored in the page's localStorage.
     */
    public void notifyDataSetChanged(final boolean isReloadSaveProduct) {
        if (mUIHandler == null) return;

        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomTabView.notifyDataSetChanged();
                mRecentProductView.notifyDataSetChanged();

                if (isReloadSaveProduct) {
                    List<RecentProductManager.RecentProduct> list = RecentProductManager.getAllProductList();
                    String json = new Gson().toJson(list);
                    StringBuilder builder = new StringBuilder();
                    // The JSON is embedded inside single quotes of a JavaScript string literal.
                    builder.append("javascript:function saveRecentView() {window.localStorage.recentView='");
                    builder.append(json);
                    builder.append("';} saveRecentView();");

                    mWebView.loadUrl(builder.toString());
                }
            }
        }, 1);
    }

    public void onSchemaLoad(String url) {
        // The whole URL is lowercased, so host matching ignores case.
        Uri uri = Uri.parse(url.toLowerCase());
        String host = uri.getHost();
        // Closing the scanner brings the tab bar back only on pages that allow it, while opening
        // or running the scanner always hides it.
        if(TextUtils.equals("closebacode", host) && isVisiblePage) {
            mBottomTabView.setVisibility(View.VISIBLE);
        }
        else if(TextUtils.equals("openbacode", host) || TextUtils.equals("runbacodescan", host)) {
            mBottomTabView.setVisibility(View.GONE);
        }
    }

    public void setBackButtonVisible(boolean isVisible) {
        mBottomTabView.setBackButtonVisible( isVisible ? View.VISIBLE : View.GONE);
    }

    public void onWebPageStarted(String url) {
        if(mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Example: SERVICE_URL plus cart/main hides the tab bar, SERVICE_URL plus any other path
        // shows it, and any URL outside SERVICE_URL hides it.
        if(url.contains(Config.SERVICE_URL)) {
            if(url.contains("product/detail") || url.contains("cart/main") || url.contains("order/main") || url.contains("order/present")) {
                isVisiblePage = false;
            }
            else {
                isVisiblePage = true;
            }
        }
        else {
            isVisiblePage = false;
        }

        if(isVisiblePage) {
            mBottomTabView.setVisibility(View.VISIBLE);
        }
        else {
            mBottomTabView.setVisibility(View.GONE);
        }
    }

    public void onTabClickBack(View view) {
        if(mWebView == null) {
            return;
        }

        // Clicks are ignored before the page reaches 80% progress.
        if(mWebView.getProgress() < PROGRESS_LIMIT_TO_CLICK) {
            return;
        }

        // Once web history is exhausted, the fragment handles back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        else {
            mFragment.onBackPressed();
        }
    }

    public void onTabClickHome(View view) {
        if(mWebView == null) {
            return;
        }

        if(mWebView.getProgress() < PROGRESS_LIMIT_TO_CLICK) {
            return;
        }

        // The visible back button selects the plain home URL; otherwise the reload variant is
        // used.
        if(mBottomTabView.isBackButtonVisibled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:function goHome() {location.href='");
            builder.append(Config.SHOP_BOTTOM_TAB_HOME);
            builder.append("';} goHome();");

            mWebView.loadUrl(builder.toString());
        }
        else {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:function goHome() {location.href='");
            builder.append(Config.SHOP_BOTTOM_TAB_HOME_RELOAD);
            builder.append("';} goHome();");

            mWebView.loadUrl(builder.toString());
        }
    }

    public void onTabClickRecentProduct(View view) {
        // With no recent products the panel is not opened and a toast is shown instead.
        if(!RecentProductManager.hasRecentProduct()) {
            Toast.makeText(view.getContext(), "최근 본 상품이 없습니다", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same tab toggles the panel open and closed.
        if(mRecentProductView.isOpened()) {
            onClickRecentProductClose(null);
        }
        else {
            mRecentProductView.open();
            // The tab bar stays disabled until onClickRecentProductClose enables it again.
            mBottomTabView.setEnable(false);
        }
    }

    public void onTabClickMy(View view) {
        if(mWebView == null) {
            return;
        }

        if(mWebView.getProgress() < PROGRESS_LIMIT_TO_CLICK) {
            return;
        }

        // Shares the static 3-second guard in AppUtil, so a recent accepted click elsewhere also
        // blocks this one.
        if(!AppUtil.isPreventBtn()) {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:function goMy() {location.href='");
            builder.append(Config.SHOP_BOTTOM_TAB_MY);
            builder.append("';} goMy();");

            mWebView.loadUrl(builder.toString());
        }
    }

    public void onTabClickMenu(View view) {
        if(mWebView == null) {
            return;
        }

        if(mWebView.getProgress() < PROGRESS_LIMIT_TO_CLICK) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("javascript:function goMenu() {location.href='");
        builder.append(Config.SHOP_BOTTOM_TAB_MENU);
        builder.append("';} goMenu();");

        mWebView.loadUrl(builder.toString());
    }

    public void moveToDetail(String prodNo) {
        if(mWebView == null) {
            return;
        }

        if(mWebView.getProgress() < PROGRESS_LIMIT_TO_CLICK) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("javascript:function goDetail() {location.href='");
        // The product number is appended straight to the detail URL.
        builder.append(Config.SHOP_FINAL_PRODUCT_DETAIL).append(prodNo);
        builder.append("';} goDetail();");

        mWebView.loadUrl(builder.toString());
        // Closes the panel after navigating and re-enables the tab bar.
        onClickRecentProductClose(mRecentProductView);
    }

    public boolean isRecentProductViewOpened() {
        return mRecentProductView.isOpened();
    }

    public void onClickRecentProductClose(View view) {
        mRecentProductView.close();
        mBottomTabView.setEnable(true);
    }

   public void selectAll(View view) {
        RecentProductManager.switchAllSelect(mRecentProductView.getAdapter());
    }
    public void closeRecentProductView() {
        onClickRecentProductClose(mRecentProductView);
    }
    public void deleteRecentProduct(View view) {
        if (mWebView == null) {
            return;
        }
        List<RecentProductManager.RecentProduct> list = RecentProductManager.getSaveProductList() ;
        // Nothing selected for deletion when the saved list still holds every product
        if(list.size() ==RecentProductManager.getRecentProductCount() ) {
            Toast.makeText(view.getContext(), "삭제할 상품을 선택해주세요", Toast.LENGTH_SHORT).show();
            return;

        }

        // The first script stores the kept list under recentView, then the second has the page
        // reload its products from that same value, so their order matters.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:function saveRecentView() {window.localStorage.recentView='");
        builder.append(json);
        builder.append("';} saveRecentView();");

        mWebView.loadUrl(builder.toString());
        mWebView.loadUrl("javascript:local_storage.loadRecentProduct(window.localStorage.recentView)");
    }

    public void activeEditMode(View view) {
        // The panel's edit mode lets products be selected for deletion.
        mRecentProductView.setEditMode(true);
    }

    public void deactivateEditMode(View view) {
        mRecentProductView.setEditMode(false);
    }
}
