/*
 * Checks how KibanaEvent.toMapJSON flattens an event. Common fields stay even when empty, and
 * data-map entries are lifted to the top level only when non-empty. pcid, never set, is absent,
 * and appinfo becomes a nested object.
 */
package com.valmefen.analytic

import com.valmefen.analytic.egs.request.AppInfo
import com.valmefen.analytic.egs.ver1.KibanaEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KibanaEventTest {
    @Test
    fun eventJsonKeepsCommonFieldsAndNonEmptyDataOnly() {
        val event = KibanaEvent()
        event.site = "book.app"
        event.url = "android.native"
        event.uid = ""
        event.action = "startup"
        event.appinfo = AppInfo.toJSON(AppInfo("book", "1.0", null, "ad"))
        // One data value is non-empty and one is empty, so the test sees both outcomes.
        event.data = mapOf("item_no" to "42", "entr_no" to "")

        val json = KibanaEvent.toMapJSON(event)
        assertEquals("book.app", json.getString("site"))
        // An empty common field still appears, unlike an empty data entry.
        assertEquals("", json.getString("uid"))
        assertEquals("startup", json.getString("action"))
        assertEquals("42", json.getString("item_no"))
        assertFalse(json.has("entr_no"))
        assertFalse(json.has("pcid"))
        val appInfo = json.getJSONObject("appinfo")
        // The "ad" value given to AppInfo comes back as ad_id, and no operator key is written.
        assertEquals("ad", appInfo.getString("ad_id"))
        assertFalse(appInfo.has("operator"))
    }
}
