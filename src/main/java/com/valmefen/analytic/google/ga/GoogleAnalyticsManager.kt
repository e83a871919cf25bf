/*
 * Builds Google Analytics event hits and sends them through one Tracker, created lazily and kept
 * in this object for the life of the process. getTracker creates that Tracker on the first call
 * that has a Context and a tracker ID. The ID comes from the app's GaInterface, found via
 * AnalyticManager, and later calls reuse the cached Tracker. sendGaEvent joins the two: it fetches
 * the tracker, optionally sets the screen name and sends an event built by getEventBuilder.
 */
package com.valmefen.analytic.google.ga

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.valmefen.analytic.AnalyticManager
import com.valmefen.analytic.google.gtm.GoogleTagConst

/**
 * @description Google Analytics 관련 클래스
 */
object GoogleAnalyticsManager {
    /**
     * Shared by every caller and null until getTracker obtains a tracker ID, so sends made before
     * that are skipped through the safe calls.
     */
    private var mTracker: Tracker? = null
    /**
     * Event용 EventBuilder 생성
     * @param category Category 명
     * @param action Action 명
     * @param label Label 명
     */
    @JvmStatic
    fun getEventBuilder(
        category: String? = "",
        action: String? = "",
        label: String? = "",
        value: Long? = null,
        map: Map<String, String>? = null
    ): HitBuilders.EventBuilder {
        // A null category, action or label becomes an empty string, so all three are always set;
        // e.g. getEventBuilder(null, "click") gives category "" and action "click".
        return HitBuilders.EventBuilder()
            .setCategory(category ?: "")
            .setAction(action ?: "")
            .setLabel(label ?: "")
            .apply {
                // Value and custom parameters are added only when supplied, and each map entry is
                // set as a raw hit parameter.
                value?.let { setValue(it) }
                map?.let { m -> m.forEach { set(it.key, it.value) } }
            }
    }
    @JvmStatic
    fun getTracker(context: Context?): Tracker? {
        if (context == null) {
            // Without a Context no tracker can be created, so only the cached one, possibly null,
            // is returned.
            return mTracker
        }
        context.applicationContext.let {
            val googleManager = AnalyticManager.getGoogleInterface(context)
            val trackerId: String? = googleManager?.getTrackerId()

            // The ID is read on every call but used only while no tracker exists; if the interface
            // or its ID is null, mTracker stays null and the next call retries.
            if (mTracker == null) {
                GoogleAnalytics.getInstance(it).let { ga ->
                    trackerId?.let { id ->
                        mTracker = ga.newTracker(id)
                    }
                }
            }
        }
        return mTracker
    }

    /**
     * ga Params에 utm키가 있는지 확인하는 메소드
     */
    @JvmStatic
    fun isUtmDataUrl(url: String): Boolean {
        // This is a substring match, not parameter parsing: any text containing one of the five
        // utm names, e.g. "a?x=1&utm_source=y", returns true, and empty input returns false.
        if (!TextUtils.isEmpty(url)) {
            val contents: String = url.trim()
            if (contents.contains(GoogleTagConst.UTM_SOURCE)
                || contents.contains(GoogleTagConst.UTM_MEDIUM) || contents
                    .contains(GoogleTagConst.UTM_CAMPAIGN) || contents
                    .contains(GoogleTagConst.UTM_CONTENT) || contents
                    .contains(GoogleTagConst.UTM_TERM)
            ) return true
        }
        return false
    }

    @JvmStatic
    fun sendGaEvent(context: Context?, screenName: String?, category: String?, action: String?, label: String?) {
        val tracker = getTracker(context)
        // The screen name is set on the shared tracker, so it also applies to later hits from any
        // caller until changed.
        if (!screenName.isNullOrEmpty()) {
            tracker?.setScreenName(screenName)
        }
        tracker?.send(getEventBuilder(category, action, label).build())
    }
}
