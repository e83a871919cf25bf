/*
 * Runs OpenIdWebViewActivity under Robolectric against a MockWebServer that stands in for the
 * login API, reached through TestOpenIdInterface's mock base URL. Each test starts the activity
 * from an intent, then feeds a page navigation straight to the WebView's client through
 * shouldOverrideUrlLoading. It then checks what the activity loads, what it sends to the server
 * and what result it returns. setUp points the base URL at a fresh server and clears the cached
 * interface, so init builds the interface again for each test.
 */
package com.velnoren.library.openid.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.R
import com.velnoren.library.openid.TestOpenIdInterface
import com.velnoren.library.openid.idToken
import com.velnoren.library.openid.newProcessOpenIdManager
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.type.OpenIdSNSType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
// The library on its own, without the app's start (BookApplication initialises it with the app's interface).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class OpenIdWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // server.url("/") is the server's root, so the library's request for
        // /api/external/loginOtp reaches it under that path.
        TestOpenIdInterface.loginBaseUrl = server.url("/").toString()
        // Cleared before init, so the interface in use is built from TestOpenIdInterface and not
        // one cached by an earlier test.
        newProcessOpenIdManager()
        OpenIdManager.init(app, OpenIdClientId.BOOK_APP, false, TestOpenIdInterface::class.java)
        // As on a phone: a scheme that no app handles fails to start an activity.
        shadowOf(app).checkActivities(true)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun snsLoginOtpFromThePageComesBackAsLoginData() {
        // The claims go in through OpenIdManager.encrypt, while the asserts below expect the plain
        // "reader01" and "홍길동", so the member fields in the result come out decrypted.
        val jwt = idToken(JsonObject().apply {
            addProperty("sub", OpenIdManager.encrypt("reader01"))
            addProperty("nm", OpenIdManager.encrypt("홍길동"))
            addProperty("mno", OpenIdManager.encrypt("0012345"))
        })
        // The only queued reply answers the OTP login request, and its idToken must come back
        // unchanged as member.idToken.
        server.enqueue(MockResponse().setBody("{\"code\":\"00\",\"message\":\"ok\",\"idToken\":\"$jwt\"}"))

        val intent = Intent(app, OpenIdWebViewActivity::class.java)
            .putExtra(OpenIdConfig.SNS_TYPE, OpenIdSNSType.NAVER)
            .putExtra(OpenIdConfig.SECTION_TYPE, "30")
        val activity = Robolectric.buildActivity(OpenIdWebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.mWebView)
        // With a NAVER SNS type and no URL extra, the activity's first load is NAVER_AUTH.
        assertEquals(OpenIdConfig.NAVER_AUTH, shadowOf(webView).lastLoadedUrl)

        // The page ends the SNS login by navigating to the library's scheme.
        val handled = shadowOf(webView).webViewClient
            .shouldOverrideUrlLoading(webView, "interparkopenid://sns?otp=otp-123&snsTp=20")
        // true means the WebView does not load the scheme URL itself and the activity acts on it
        // instead.
        assertTrue(handled)

        // Drains the main looper every 20 ms until the activity finishes or 10 s pass, so work
        // posted there after the login reply can run; on a timeout the asserts below fail rather
        // than the test hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // takeRequest waits at most 1 s and gives null when no request arrived, which !! turns
        // into an exception.
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/api/external/loginOtp", request.path)
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        assertEquals("otp-123", body["otp"].asString)
        // Both otp and snsTp come from the scheme URL's query, not from the intent's section type
        // "30".
        assertEquals("20", body["snsTp"].asString)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val response = shadowOf(activity).resultIntent.getSerializableExtra(OpenIdConfig.LOGIN_DATA) as OpenIdResponse
        assertEquals("00", response.code)
        assertEquals("reader01", response.member?.id)
        assertEquals("홍길동", response.member?.name)
        assertEquals(jwt, response.member?.idToken)
        // The recent SNS login the activity saves is the URL's snsTp, "20".
        assertEquals("20", OpenIdTokenPref.getRecentSnsLogin(app))
    }

    @Test
    fun gotoFromThePageOpensItsUrlInThePageItself() {
        val intent = Intent(app, OpenIdWebViewActivity::class.java).putExtra(OpenIdConfig.URL, OpenIdConfig.INTERPARK_JOIN)
        val activity = Robolectric.buildActivity(OpenIdWebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.mWebView)

        // The url parameter is percent-encoded, and the next assert shows it is decoded before it
        // is loaded into the same WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "interparkopenid://goto?url=https%3A%2F%2Fm.example.com%2Flogin"))
        assertEquals("https://m.example.com/login", shadowOf(webView).lastLoadedUrl)
        // goto leaves the activity open, unlike the SNS flow, which finishes it with a result.
        assertFalse(activity.isFinishing)
    }
}
