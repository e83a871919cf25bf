/*
 * Holds the process-wide analytics setup. init saves the chosen implementation classes as names in
 * private preferences, then starts EGS and Braze only when their interface can be loaded. The
 * three getters rebuild each implementation by reflection from those stored names and cache it in
 * a field, so later calls need only a context. splitQuery and getAppOperator are independent
 * helpers.
 */
package com.valmefen.analytic

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.valmefen.analytic.braze.BrazeInterface
import com.valmefen.analytic.braze.BrazeManager
import com.valmefen.analytic.egs.EgsInterface
import com.valmefen.analytic.egs.ver1.KibanaManager
import com.valmefen.analytic.google.GaInterface
import java.net.URL
import java.net.URLDecoder

object AnalyticManager {
    @JvmStatic
    var isShowLog = false

    /**
     * Set by init and used by getAppOperator when no context is passed; null until init runs.
     */
    private var applicationContext: Context? = null
    /**
     * Caches filled by the getters; once non-null they are returned without reading preferences,
     * even after a later init.
     */
    private var brazeInterface: BrazeInterface? = null
    private var googleInterface: GaInterface? = null
    private var egsInterface: EgsInterface? = null

    @JvmStatic
    fun init(
        application: Application,
        isShowLog: Boolean,
        googleInterface: Class<out GaInterface>? = null,
        egsInterface: Class<out EgsInterface>? = null,
        brazeInterface: Class<out BrazeInterface>? = null
    ) {
        // This must come before initEgs, which calls getAppOperator without a context and so
        // depends on this field.
        this.applicationContext = application.applicationContext
        this.isShowLog = isShowLog
        // A null class stores no usable name, so the getters return null for it. apply updates the
        // in-memory preferences at once, so the initEgs and initBraze reads that follow already
        // see these names.
        application.applicationContext.getSharedPreferences(
            AnalyticConst.PREF_NAME,
            Context.MODE_PRIVATE
        )
            .edit()
            .putString(AnalyticConst.INTERFACE_NAME_GA, googleInterface?.name)
            .putString(AnalyticConst.INTERFACE_NAME_EGS, egsInterface?.name)
            .putString(AnalyticConst.INTERFACE_NAME_BRAZE, brazeInterface?.name)
            .apply()

        application.applicationContext.apply {
            initEgs(this)
        }
        initBraze(application)
    }

    private fun initBraze(application: Application) {
        getBrazeInterface(application.applicationContext) ?: return
        BrazeManager.init(application)
    }

    private fun initEgs(context: Context) {
        val ei = getEgsInterface(context) ?: return
        KibanaManager.init(ei.getAppId(), ei.getAppVersionName(context), this.getAppOperator())
    }

    @JvmStatic
    fun splitQuery(url: URL): Map<String, String> {
        // LinkedHashMap keeps keys in first-seen order. A repeated key keeps its first position
        // but takes the last value, so a=1&b=x%20y&a=2 gives {a=2, b=x y}.
        val queryPairs: MutableMap<String, String> = LinkedHashMap()
        try {
            val query = url.query
            val pairs = query.split("&".toRegex()).toTypedArray()
            for (pair in pairs) {
                // A URL with no query, or a pair without '=', makes this loop throw. Parsing then
                // stops, and only the pairs already decoded are returned.
                val idx = pair.indexOf("=")
                queryPairs[URLDecoder.decode(pair.substring(0, idx), "UTF-8")] =
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return queryPairs
    }

    @JvmStatic
    @Synchronized
    fun getGoogleInterface(context: Context?): GaInterface? {
        // A cached instance wins. With a null context only the cache can be returned, and it may
        // still be null.
        if (googleInterface != null || context == null) {
            return googleInterface
        }
        try {
            val analyticsName: String? = context.getSharedPreferences(
                AnalyticConst.PREF_NAME,
                Context.MODE_PRIVATE
            )
                .getString(AnalyticConst.INTERFACE_NAME_GA, "")
            if (analyticsName == null || analyticsName.isEmpty()) {
                return null
            }
            // The class needs a public no-argument constructor. A class that does not implement
            // GaInterface yields null, so the lookup repeats on the next call.
            googleInterface = Class.forName(analyticsName).newInstance() as? GaInterface
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return googleInterface
    }

    @JvmStatic
    @Synchronized
    fun getEgsInterface(context: Context?): EgsInterface? {
        if (egsInterface != null || context == null) {
            return egsInterface
        }
        try {
            val analyticsName: String? = context.getSharedPreferences(
                AnalyticConst.PREF_NAME,
                Context.MODE_PRIVATE
            )
                .getString(AnalyticConst.INTERFACE_NAME_EGS, "")
            if (analyticsName == null || analyticsName.isEmpty()) {
                return null
            }
            // Same rules as the Google lookup, with EgsInterface as the required type.
            egsInterface = Class.forName(analyticsName).newInstance() as? EgsInterface
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return egsInterface
    }

    @JvmStatic
    @Synchronized
    fun getBrazeInterface(context: Context?): BrazeInterface? {
        if (brazeInterface != null || context == null) {
            return brazeInterface
        }
        try {
            val analyticsName: String? = context.getSharedPreferences(
                AnalyticConst.PREF_NAME,
                Context.MODE_PRIVATE
            )
                .getString(AnalyticConst.INTERFACE_NAME_BRAZE, "")
            if (analyticsName == null || analyticsName.isEmpty()) {
                return null
            }
            brazeInterface = Class.forName(analyticsName).newInstance() as? BrazeInterface
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return brazeInterface
    }

    fun getAppOperator(context: Context? = null): String {
        val ctx = context ?: this.applicationContext ?: return ""
        var operatorName = ""
        // Without READ_PHONE_STATE the result stays empty instead of the SIM operator name.
        if (ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val tm: TelephonyManager =
                ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            operatorName = tm.simOperatorName
        }

        return operatorName
    }
}
