package com.valmefen.book.nbook.utility;

import android.webkit.WebView;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback that passes its String argument and the held WebView to AppUtil.jsInjectAlert.
 */
public final class WebViewStringAction implements Function1 {
    public final WebView webView;

    public WebViewStringAction(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final Object invoke(Object obj) {
        AppUtil.jsInjectAlert(this.webView, (String) obj);
        return null;
    }
}
