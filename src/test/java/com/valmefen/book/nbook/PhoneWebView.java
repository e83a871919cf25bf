package com.valmefen.book.nbook;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A phone's WebView: Robolectric's has no provider package installed, a phone's has one.
 * Every test runs with it (robolectric.properties).
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.webview";
        info.versionName = "120.0";
        return info;
    }

    private int progress;

    /** How far the page has loaded, 0 to 100, as the phone's WebView reports it. */
    @Implementation
    protected int getProgress() {
        return progress;
    }

    /** What the phone's WebView does while it loads the page. */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
