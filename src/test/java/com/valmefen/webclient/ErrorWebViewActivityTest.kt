package com.valmefen.webclient

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valmefen.app.R

/** The app's WebViewInterface, as WebViewManager creates it by name. */
class MobileWebInterface : WebViewInterface {
    override fun sendFirebaseLog(context: Context?, message: String?, isImmediately: Boolean) {}
    override fun sendFirebaseErrorLog(t: Throwable, message: String?) {}
    override fun sendFirebaseErrorLog(e: Exception, message: String?) {}
    override fun setFirebaseCustomKey(context: Context?, key: String, value: String) {}
    override fun isCheckWebUseAble() = true
    override fun mobileWebUrl() = "https://m.shop.example/book"
    override fun sendFirebaseEventLog(context: Context?, eventName: String, data: Bundle?) {}
}

@RunWith(RobolectricTestRunner::class)
class ErrorWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun missingWebViewOpensTheErrorScreenWhichOffersTheMobileWeb() {
        // No WebView provider is installed here.
        assertFalse(WebViewManager.initAndCheckWebView(app, MobileWebInterface::class.java))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ErrorWebViewActivity::class.java.name, started.component?.className)

        val activity = Robolectric.buildActivity(ErrorWebViewActivity::class.java, started).setup().get()
        val mobile = activity.findViewById<TextView>(R.id.tv_error_webview_mobile)!!
        assertEquals(View.VISIBLE, mobile.visibility)
        mobile.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://m.shop.example/book"), browser.data)
    }
}
