/*
 * Shared helpers for configuring WebViews and running script in them. setWebSetting enables
 * JavaScript, DOM storage, geolocation, mixed content and third-party cookies, and turns on
 * multiple-window support so window.open calls reach onCreateWindow; it also appends a fixed token
 * and library version to the user agent.
 */
package com.velnoren.library.openid.web;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;

public class WebUtils {
    public static final String JAVASCRIPT_WINDOW_CLOSE = "window.close()";

    public static void evaluateJavascript(WebView webView, String javascript) {
        // The null callback discards whatever the script returns.
        webView.evaluateJavascript(javascript, null);
    }

    public static void setWebSetting(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // These two settings are what let page scripts open popups that arrive in
        // OpenIdWebChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Fixes text scaling at 100% so system font size does not change page layout.
        webView.getSettings().setTextZoom(100);

        CookieManager cookieManager = CookieManager.getInstance();
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        String browserVersion = "openID/" + URLEncoder.encode("2.5.9").replace("-SNAPSHOT", "");
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + " sampleBrowser " + browserVersion);
    }
}
