/*
 * Carries app and device identity for log requests. The os, os_version, brand and model fields
 * default to the running device's android.os.Build values. The companion's toJSON copies every
 * field into a flat JSONObject under fixed keys.
 */
package com.valmefen.analytic.egs.request

import android.os.Build
import org.json.JSONObject

/**
 * @constructor Create empty App Info
 */
data class AppInfo(
    var app_id: String? = "",
    var app_version: String? = null,
    var operator: String? = null,
    var advertising_id: String? = null,
    val os: String = "Android",
    val os_version: String = Build.VERSION.RELEASE,
    val brand: String = Build.BRAND,
    val model: String = Build.MODEL
) {
    companion object {
        private const val OS = "os"
        private const val APP_ID = "app_id"
        private const val APP_VERSION = "app_version"
        private const val OS_VERSION = "os_version"
        private const val BRAND = "brand"
        private const val MODEL = "model"
        private const val OPERATOR = "operator"
        /**
         * The advertising_id property is written under this shorter key, not under its own name.
         */
        private const val AD_ID = "ad_id"

        /**
         * @return
         * ```json
         * {
         * "os": "Android",
         * "os_version": "12",
         * "brand": "Huawei",
         * "model": "BKL-L09",
         * "operator": "KT",
         * "app_id": "onestore30000",
         * "app_version": "4.19.10",
         * "ad_id": "00000000-0000-0000-0000-000000000000",
         * }
         * ```
         */
        fun toJSON(appInfo: AppInfo): JSONObject = with(appInfo) {
            val obj = JSONObject()
            try {
                /**
                 * 필수 입력 값
                 */
                obj.put(OS, os)
                obj.put(APP_ID, app_id)
                // Android's JSONObject.put removes the key when the value is null, so a null
                // app_version, operator or advertising_id is simply absent from the output.
                obj.put(APP_VERSION, app_version)
                obj.put(OS_VERSION, os_version)
                obj.put(BRAND, brand)
                obj.put(MODEL, model)
                /**
                 * 옵션 값
                 */
                obj.put(OPERATOR, operator)
                obj.put(AD_ID, advertising_id)
            } catch (e: Exception) {
                /**
                 * no - process
                 */
            }
            // If a put throws, the entries added before it are still returned.
            return obj
        }
    }
}
