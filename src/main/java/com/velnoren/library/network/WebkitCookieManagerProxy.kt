package com.velnoren.library.network

import android.text.TextUtils
import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.CookieStore
import java.net.URI
import java.net.URLEncoder

/** Wrapper around Android's [android.webkit.CookieManager].  */
class WebkitCookieManagerProxy
/** Creates a new Android cookie manager wrapper.
 *
 * @param cookiePolicy the cookie policy for this proxy
 */
    (
    cookiePolicy: CookiePolicy?,
    private val putCookieEnabled: Boolean = false
) : CookieManager(null, cookiePolicy) {
    private var webkitCookieManager: android.webkit.CookieManager? = null

    init {
        try {
            webkitCookieManager = android.webkit.CookieManager.getInstance()
        } catch (unused: UnsatisfiedLinkError) {
            // no WebView cookie manager available; cookies are then neither read nor stored
        }
    }

    private fun hasInvalidValue(value: String): Boolean {
        for (c in value.toCharArray()) {
            // Tab is allowed; other control characters below space, DEL and all non-ASCII
            // characters count as invalid.
            if (c != '\u0009' && (c < '\u0020' || c >= '\u007F'))
                return true
        }
        return false
    }

    /**
     * Retrieves the cookies which apply to a URI.
     *
     * @param requestHeaders ignored
     * @return map for the HTTP `Cookie` header with well-formed cookies.
     */
    @Throws(IOException::class)
    override fun get(
        uri: URI?,
        requestHeaders: Map<String, List<String>>?
    ): Map<String, List<String>> {
        // Both arguments must be non-null even though requestHeaders is never read.
        if (uri == null || requestHeaders == null) {
            throw IllegalArgumentException("Argument is null")
        }
        val url = uri.toString()
        val cookieMap = HashMap<String, List<String>>()
        var cookies = webkitCookieManager?.getCookie(url)
        if (cookies != null) {
            // WebView returns all cookies as one "a=b; c=d" string.
            val list = TextUtils.split(cookies, "; ")
            for (i in list.indices) {
                cookies = list[i]
                try {
                    // Limit 2 keeps later '=' in the value, e.g. "k=a=b" gives "k" and "a=b".
                    val values = cookies.split("=", limit = 2)
                    val builder = StringBuilder()

                    // need url-encode
                    builder.append(if (hasInvalidValue(values[0])) URLEncoder.encode(values[0], "UTF-8") else values[0])
                    if (values.size > 1) {
                        builder.append("=")
                        // need url-encode
                        builder.append(if (hasInvalidValue(values[1])) URLEncoder.encode(values[1], "UTF-8") else values[1])
                    }
                    list[i] = builder.toString()
                } catch (e: Exception) {
                    // A failed entry stays in the list as an empty string rather than being
                    // removed.
                    list[i] = ""
                }

            }
            // All cookies go under one "Cookie" key; the map is empty when there is no WebView
            // manager or no cookie for the URL.
            cookieMap["Cookie"] = listOf(*list)
        }
        return cookieMap
    }

    /**
     * Not implemented.
     */
    override fun getCookieStore(): CookieStore {
        throw UnsupportedOperationException()
    }

    /**
     * Adds cookies to the WebView cookie manager, if storing cookies is enabled.

     * @param responseHeaders The headers containing a map from "Set-Cookie" to its values.
     * *                        Ignored if `null`.
     */
    @Throws(IOException::class)
    override fun put(uri: URI?, responseHeaders: Map<String, List<String>>?) {
        // Argument can be null
        if (uri == null || responseHeaders == null) {
            return
        }
        // Off by default, so responses never change WebView cookies unless enabled.
        if (!putCookieEnabled)
            return

        val url = uri.toString()
        for (headerKey in responseHeaders.keys) {
            // Header names are matched case-insensitively; both Set-Cookie and Set-Cookie2 are
            // accepted.
            if (headerKey.isNullOrBlank() || (!"Set-Cookie2".equals(headerKey, true) && !"Set-Cookie".equals(headerKey, true)))
                continue

            val cookies = responseHeaders[headerKey]
            if (cookies != null && !cookies.isEmpty()) {
                for (cookie in cookies) {
                    // Without a WebView cookie manager every cookie is skipped.
                    val webkitCookieManager = webkitCookieManager ?: continue

                    // the cookie is stored for the full request URI
                    webkitCookieManager.setCookie(url, cookie)
                }
            }
        }
    }
}
