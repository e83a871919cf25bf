/*
 * Gives Java and Kotlin callers static access to the shared analytics library. URL checks, query
 * parsing and GA event sending pass straight through. sendEvent sends null as the second argument
 * and defaults category, action and label to empty strings.
 */
package com.valmefen.book.nbook.gtm

import android.content.Context
import com.valmefen.analytic.AnalyticManager
import com.valmefen.analytic.google.ga.GoogleAnalyticsManager
import java.io.UnsupportedEncodingException
import java.net.URL

object GoogleTagAnalyticsUtil {
    const val CATEGORY_COMMON = "ABB-Common"

    @JvmStatic
    fun isUtmDataUrl(url: String): Boolean {
        return GoogleAnalyticsManager.isUtmDataUrl(url)
    }

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun splitQuery(url: URL): Map<String, String> {
        return AnalyticManager.splitQuery(url)
    }

    @JvmStatic
    fun sendEvent(context: Context?, category: String? = "", action: String? = "", label: String?= "") {
        GoogleAnalyticsManager.sendGaEvent(context, null, category, action, label)
    }
}
