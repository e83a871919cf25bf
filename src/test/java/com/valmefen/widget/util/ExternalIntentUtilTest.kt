/*
 * Checks how ExternalIntentUtil turns an Android intent: URL into a launch. When the app is
 * present, it starts a browsable VIEW intent for the named package, built from the URL's scheme
 * and path, in a new task, and logs once. In the paid flow, when no activity can take the intent,
 * it hands the decoded browser_fallback_url to its load callback and starts nothing.
 */
package com.valmefen.widget.util

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalIntentUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun intentUrlStartsTheAppItNames() {
        val logs = ArrayList<String>()
        ExternalIntentUtil.startExternalApp(
            app, "intent://pay?id=1#Intent;scheme=cardpay;package=com.example.cardpay;end", "", true, false
        ) { logs.add(it) }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("cardpay://pay?id=1"), started.data)
        assertEquals("com.example.cardpay", started.`package`)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        // The context is the Application, not an Activity, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK; the mask checks that bit alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(1, logs.size)
    }

    @Test
    fun paymentAppNotInstalledFallsBackToItsBrowserUrl() {
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException when
        // no activity matches, which is what an uninstalled package produces here.
        shadowOf(app).checkActivities(true)
        var loaded: String? = null
        ExternalIntentUtil.startExternalAppForPaid(
            app,
            "intent://pay#Intent;scheme=cardpay;package=com.example.cardpay;S.browser_fallback_url=https%3A%2F%2Fpay.example%2Fweb;end",
            true, { loaded = it }, { }
        )

        assertEquals("https://pay.example/web", loaded)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
