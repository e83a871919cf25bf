/*
 * WebViewClient for popup windows, built on OpenIdWebViewClient without the last constructor
 * argument. Page starts with http, https, javascript, empty or blank URLs load normally, while any
 * other scheme is stopped and handed to the parent's intent-scheme check and then its
 * custom-scheme handler. Both shouldOverrideUrlLoading overloads share one handler that delays
 * only the first navigation of each client instance.
 */
package com.velnoren.library.openid.web.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.velnoren.library.openid.util.OpenIdLogUtil;

public class PopupWebViewClient extends OpenIdWebViewClient {

    public PopupWebViewClient(Activity activity, String loginType, String sectionType) {
        super(activity, sectionType, loginType, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if ("about:blank".equals(url)) {
            super.onPageStarted(view, url, favicon);
        } else if (url == null || TextUtils.isEmpty(url) || url.startsWith("http:")|| url.startsWith("https:") || url.startsWith("javascript:")) {
            super.onPageStarted(view, url, favicon);
        } else {
            // Stops the load first so the WebView never tries to render a non-web scheme, then
            // lets the parent decide how to handle it.
            view.stopLoading();
            if (!doCheckIntentSchemeUrl(url)) {
                customScheme(view, url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleShouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request overload reduces to the string form so both paths share the first-load flag.
        return handleShouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Per client instance, so each popup delays only its own first navigation.
     */
    private boolean isFirstLoading = true;
    private boolean handleShouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
        if (view == null || url == null || TextUtils.isEmpty(url)) {
            return false;
        }

        OpenIdLogUtil.i(String.format("url : %s", url));

        // The first navigation is re-issued shortly after on the main thread
        if (isFirstLoading) {
            isFirstLoading = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    view.loadUrl(url);
                }
            }, 10);
            // True cancels this navigation; the posted loadUrl repeats it 10 ms later and all
            // later navigations return false to load normally.
            return true;
        }

        return false;
    }
}
