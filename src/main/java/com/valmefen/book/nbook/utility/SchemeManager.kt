/*
 * Routes incoming URLs for push-agreement events and dynamic links. handleScheme recognises https
 * links whose host is interparkpushevent. It either runs the push-agree flow at once or hands the
 * URL to handleDynamicLink, which opens the link query parameter in a web detail screen and, for
 * that host, stores host and link. The stored pair is consumed by handleDeepLink, reached through
 * checkFirebaseDynamicLink for non-page.link URLs, and the flow runs only when the URL checked
 * equals the stored link. deepLinkHost is cleared on every handleDeepLink call, so a pending event
 * survives a single check.
 */
package com.valmefen.book.nbook.utility

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import com.valmefen.book.nbook.BookApplication
import com.valmefen.book.nbook.activity.BaseActivity
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.noticenter.model.ResponsePushDevice
import com.valmefen.noticenter.util.EditConfigListener
import com.velnoren.library.openid.OpenIdManager
import kotlin.jvm.JvmStatic

object SchemeManager {
    var TAG: String = SchemeManager::class.java.simpleName
    /**
     * deepLinkHost and deepLink form a one-shot pending event, written by setDeepLinkHost and
     * read, then cleared, by handleDeepLink.
     */
    private var deepLinkHost = ""
    private var deepLink = ""

    @JvmStatic
    fun checkFirebaseDynamicLink(activity: Activity?, url: String): Boolean {
        Log.d(TAG, "checkFirebaseDynamicLink url = $url")
        // Any URL containing page.link anywhere is reopened as an ACTION_VIEW intent and reported
        // as handled, even if that start fails or activity is null. Other URLs fall through to the
        // pending deep-link check and return false.
        if (url.contains("page.link")) {
            try {
                val uri = Uri.parse(url)
                val loadIntent = Intent(Intent.ACTION_VIEW, uri)
                activity?.startActivity(loadIntent)
            } catch (e: Exception) {
                TimberUtil.e(e)
            }
            return true
        }
        handleDeepLink(activity, url)
        return false
    }

    @JvmStatic
    fun handleDeepLink(activity: Activity?, url: String) {
        Log.d(TAG, "::::::::::::::::::::::::::::::::::::::::::::::::")
        Log.d(TAG, "handleDeepLink deepLinkHost = $deepLinkHost")
        Log.d(TAG, "handleDeepLink url = $url")
        if (deepLinkHost == "interparkpushevent") {
            if (url == deepLink) {
                handlePushAgreeDeepLink(activity, url)
                deepLink = ""
            }
        }
        deepLinkHost = ""
    }

    @JvmStatic
    fun handleDynamicLink(activity: Activity?, webView: WebView?, url: String) {
        Log.d(TAG, "handleDynamicLink url = $url")
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host

        // A non-empty link parameter wins over the URL itself. Without one, only http and https
        // URLs are opened and other schemes are ignored.
        val link = uri.getQueryParameter("link") ?: ""
        if (link.isNotEmpty()) {
            if (host == "interparkpushevent") {
                setDeepLinkHost(host, link)
            }
            startSubWebView(activity, webView, link)
        } else if (scheme == "http" || scheme == "https") {
            startSubWebView(activity, webView, url)
        }
    }

    private fun handlePushAgreeDeepLink(activity: Activity?, url: String) {
        TimberUtil.d(TAG, "handlePushAgreeDeepLink in url = $url")
        if (activity != null && !activity.isFinishing && OpenIdManager.isLoggedIn()) {
            // Runs after 500 ms on the main thread. Only success updates the app's notification
            // setting, and failures are ignored.
            Handler(Looper.getMainLooper()).postDelayed({
                NotiCenterManager.getInstance(activity).editConfigAll(true, true, object : EditConfigListener {
                    override fun onSuccess(responsePushDevice: ResponsePushDevice) {
                        (activity.application as? BookApplication)?.setNotiSetting(true)
                    }

                    override fun onFailed(code: Int, throwable: Throwable) {
                    }
                })
            }, 500L)
        } else if (activity is BaseActivity) {
            // Otherwise, when the member is not logged in or the activity is finishing, a
            // BaseActivity is sent to login. Other activity types get nothing.
            activity.goToLogin()
        }
    }

    /**
     * scheme 확인 처리
     *
     * @return 처리된 경우 true, 아니면 null
     */
    @JvmStatic
    fun handleScheme(
        activity: Activity?,
        url: String,
        webView: WebView? = null,
        isFirebaseDynamicLinkFromWeb: Boolean = false
    ): Boolean? {
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host
        Log.d(TAG, "handleScheme scheme = $scheme, host = $host, uri = $uri, isFirebaseDynamicLinkFromWeb = $isFirebaseDynamicLinkFromWeb")

        try {
            // Returns true only for an https URL with host interparkpushevent, a non-empty link
            // parameter and a live activity. Every other case, including a caught exception,
            // returns null rather than false.
            if (scheme == "https" && host == "interparkpushevent") {
                val link = uri.getQueryParameter("link")
                Log.d(TAG, "handleScheme interparkpushevent link = $link")

                if (activity != null && !activity.isFinishing && !link.isNullOrEmpty()) {
                    // A link from the web goes straight to the push-agree flow. Otherwise
                    // handleDynamicLink opens the link and stores it, so the flow waits until
                    // handleDeepLink sees that link.
                    if (isFirebaseDynamicLinkFromWeb) {
                        handlePushAgreeDeepLink(activity, url)
                    } else {
                        handleDynamicLink(activity, webView, url)
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            TimberUtil.w(e)
        }

        return null
    }

    @JvmStatic
    fun setDeepLinkHost(host: String?, link: String?) {
        // A null host is stored as empty, so it can never pass the host check in handleDeepLink.
        deepLinkHost = host ?: ""
        deepLink = link ?: ""
    }

    private fun startSubWebView(activity: Activity?, webView: WebView?, url: String) {
        TimberUtil.d(TAG, "startSubWebView url = $url")
        // Only a live HomeActivity shows the page. If its visible fragment is already a
        // WebDetailFragment, the given webView loads the URL in place, and a null webView does
        // nothing. Otherwise a new WebDetailFragment is added under the tag FRAGMENT2.
        if (activity != null && !activity.isFinishing && activity is HomeActivity) {
            if (activity.visibleFragment is WebDetailFragment) {
                webView?.loadUrl(url)
            } else {
                activity.fragmentTransaction(WebDetailFragment.newInstance(url), "FRAGMENT2")
            }
        }
    }
}
