/*
 * Sends requests through NetworkManager's default OkHttp client to a local MockWebServer with
 * system checking turned on. A body carrying the syscheck-inpark meta tag makes the call throw
 * HtmlException and starts SystemCheckActivity with the whole page as an extra. The activity then
 * loads that page into its WebView. Any other reply comes back untouched and starts nothing.
 */
package com.velnoren.library.network

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.velnoren.library.network.config.NetworkConfig
import com.velnoren.library.network.systemcheck.periodicinspection.HtmlException
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivity
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // init must run before call(), which builds its client from NetworkManager's default
        // builder; isEnabledSystemChecking(true) turns on the page inspection under test.
        NetworkManager.init(app, NetworkConfig.Builder().isEnabledSystemChecking(true).build())
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each call builds a fresh client from the default builder and runs one synchronous request to
     * /api on the local server.
     */
    private fun call() = NetworkManager.getDefaultHttpClientBuilder().build()
        .newCall(Request.Builder().url(server.url("/api")).build()).execute()

    @Test
    fun inspectionPageOpensSystemCheckAndFailsTheCall() {
        val page = "<html><head><meta name=\"syscheck-inpark\"></head><body>점검 중</body></html>"
        server.enqueue(MockResponse().setBody(page))
        // Catching HtmlException is the pass; fail throws AssertionError, which the catch does not
        // take, so a call that returns normally fails the test.
        try {
            call()
            fail("the call should fail")
        } catch (e: HtmlException) {
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SystemCheckActivity::class.java.name, intent.component?.className)
        assertEquals(page, intent.getStringExtra(SystemCheckActivity.KEY_SYSTEM_CHECK_HTML))

        // Intent(intent) copies the recorded intent, so the activity receives the same extras the
        // interceptor put on it.
        val activity = Robolectric.buildActivity(SystemCheckActivity::class.java, Intent(intent)).setup().get()
        val webView = shadowOf(activity.findViewById<android.webkit.WebView>(R.id.wv))
        // lastLoadDataWithBaseURL records the latest loadDataWithBaseURL call on the shadow
        // WebView; its data must equal the intercepted page exactly.
        assertEquals(page, webView.lastLoadDataWithBaseURL.data)
    }

    @Test
    fun ordinaryPagePassesThrough() {
        // A 201 status with a JSON body checks that both status and body pass through inspection
        // unchanged, not only a plain 200 page.
        server.enqueue(MockResponse().setResponseCode(201).setBody("{\"ok\":true}"))
        call().use {
            assertEquals(201, it.code)
            assertEquals("{\"ok\":true}", it.body!!.string())
        }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
