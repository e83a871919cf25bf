/*
 * Robolectric shadow of WebView that reports no installed WebView package, so tests that list it
 * take the code path for devices without a WebView provider.
 */
package com.valmefen.webclient;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A phone with no WebView provider installed. */
@Implements(WebView.class)
public class NoWebViewProvider extends ShadowWebView {

    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
        return null;
    }
}
