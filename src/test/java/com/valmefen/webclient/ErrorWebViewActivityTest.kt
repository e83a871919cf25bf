/*
 * Runs the app's start on a device whose WebView package lookup returns null, using the
 * NoWebViewProvider shadow. It then follows the chain: the app opens ErrorWebViewActivity, and
 * that screen's mobile-web link is visible. Tapping the link asks for a VIEW of the service's root
 * URL.
 */
package com.valmefen.webclient

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.valmefen.book.nbook.Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valmefen.app.R

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [NoWebViewProvider::class])
class ErrorWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appWithoutWebViewOpensTheErrorScreenWhichOffersTheMobileWeb() {
        // BookApplication's start found no WebView and opened the error screen.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ErrorWebViewActivity::class.java.name, started.component?.className)

        // The activity is built from the very intent the app started, so any extras the app put on
        // it reach onCreate; setup drives it to a resumed, visible state.
        val activity = Robolectric.buildActivity(ErrorWebViewActivity::class.java, started).setup().get()
        val mobile = activity.findViewById<TextView>(R.id.tv_error_webview_mobile)!!
        assertEquals(View.VISIBLE, mobile.visibility)
        mobile.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The expected data is SERVICEURL with one trailing slash added; Uri equality compares the
        // whole string, so a missing or doubled slash fails.
        assertEquals(Uri.parse(Config.SERVICEURL + "/"), browser.data)
    }
}
