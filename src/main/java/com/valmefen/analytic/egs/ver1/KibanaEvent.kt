/*
 * Holds one analytics event as mutable properties and turns it into an org.json JSONObject.
 * toMapJSON is the public entry point: it first builds the shared fields through commonToJson,
 * then adds the entries of data to that same object. The keys come from the companion constants,
 * and the public ones can also serve as keys inside data. A JSONException at either step is
 * caught, and the object built so far is returned.
 */
package com.valmefen.analytic.egs.ver1

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Every property defaults to null (timestamp to 0), so an event can be filled in piece by piece;
 * only the fields read in commonToJson and the data map reach the JSON.
 */
data class KibanaEvent(
        var timestamp: Int = 0,
        var site: String? = null,
        var uid: String? = null,
        var url: String? = null,
        var appinfo: JSONObject? = null,
        var pcid: String? = null,
        var device_id: String? = null,
        var action: String? = null,
        var section_id: String? = null,
        var section_order: String? = null,
        var search: String? = null,
        var search_type: String? = null,
        var ad: String? = null,
        var search_info: String? = null,
        var category_no: String? = null,
        var item_no: String? = null,
        var item_price: String? = null,
        var sale_price: String? = null,
        var entr_no: String? = null,
        var viewtype: String? = null,
        var within_search: String? = null,
        var data: Map<String, String>? = null

) {
    companion object {
        const val SEARCH = "search"
        const val AD = "ad"
        const val OPTION_INFO = "option_info"
        const val WITHIN_SEARCH = "within_search"
        const val SEARCY_TYPE = "search_type"
        const val SEARCH_INFO = "search_info"
        const val CATEGORY_NO = "category_no"
        const val ITEM_NO = "item_no"
        const val ITEM_PRICE = "item_price"
        const val SALE_PRICE = "sale_price"
        const val ENTR_NO = "entr_no"
        const val VIEW_TYPE = "viewtype"
        private const val UID = "uid"
        private const val PCID = "pcid"
        private const val DEVICE_ID = "device_id"
        private const val SITE = "site"
        private const val URL = "url"
        private const val ACTION = "action"
        private const val SECTION_ID = "section_id"
        private const val SECTION_ORDER = "section_order"
        private const val APPINFO = "appinfo"
        /**
         * site, url and uid are put unconditionally: org.json drops a key whose value is null but
         * keeps an empty string. The other strings are added only when non-empty, and appinfo only
         * when non-null, nested as an object.
         */
        private fun KibanaEvent.commonToJson(): JSONObject {
            val json = JSONObject()
            try {
                json.put(SITE, site)
                json.put(URL, url)
                json.put(UID, uid)
                if (!pcid.isNullOrEmpty()) {
                    json.put(PCID, pcid)
                }
                if (!device_id.isNullOrEmpty()) {
                    json.put(DEVICE_ID, device_id)
                }
                if (!action.isNullOrEmpty()) {
                    json.put(ACTION, action)
                }
                if (!section_id.isNullOrEmpty()) {
                    json.put(SECTION_ID, section_id)
                }
                if (!section_order.isNullOrEmpty()) {
                    json.put(SECTION_ORDER, section_order)
                }
                if (appinfo != null) {
                    json.put(APPINFO, appinfo)
                }
            } catch (e: JSONException) {
                // The message is read and discarded, so a failure keeps whatever keys were already
                // put.
                e.localizedMessage
            }
            return json
        }

        // Common fields plus every non-empty entry of data.
        fun toMapJSON(event: KibanaEvent): JSONObject = event.commonToJson().also {
            try {
                // takeIf skips null and empty maps alike; entries go in after the common fields,
                // so a data key such as action replaces the common value.
                event.data?.takeIf { it.isNotEmpty() }?.let { map ->
                    for (key in map.keys) {
                        // orEmpty turns a null value into an empty string, which the check below
                        // skips; for example {"a":"1","b":""} adds only a.
                        map[key].orEmpty().let { str ->
                            if (!TextUtils.isEmpty(str)) {
                                it.put(key, str)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.localizedMessage
            }
        }
    }
}
