/*
 * Lets web content ask a HomeActivity host to open a URL in its OpenID web view; any other
 * activity, or a null one, ignores the call.
 */
package com.valmefen.webclient

import android.app.Activity
import android.webkit.JavascriptInterface

import com.valmefen.book.nbook.activity.HomeActivity

class BookWebAppInterface(
        /**
         * Instantiate the interface and set the context
         */
        private val activity: Activity?) {

    companion object {
        const val WEB_APP_INTERFACE: String = "WebAppInterface"
    }

    @JavascriptInterface
    fun openOpenIdWeb(url: String?) {
        if(activity == null) {
            return
        }

        if (activity is HomeActivity) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the UI thread.
            activity.runOnUiThread {
                (this.activity as? HomeActivity)?.callOpenIdWebView(url)
            }
        }
    }
}
