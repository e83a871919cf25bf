/*
 * Drives the app through its deep links as another app or a tapped push would send them, then
 * checks where each link lands: the fragment HomeActivity shows, the URL its web view last loaded,
 * or the activity it starts next. Each test launches HomeActivity with AppLauncher.launch(), and
 * arrive() relays each link through IntroActivity so the hand-off between the two activities is
 * exercised too. signedOut() runs before each test so it begins with no member signed in, and
 * login() signs one in only where a test needs it. The order of steps inside a test therefore
 * matters, because some links behave differently before and after login().
 */
package com.valmefen.book.nbook

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.IntroActivity
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.activity.NotiDetailActivity
import com.valmefen.book.nbook.activity.WebPopupActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.PushListFragment
import com.valmefen.book.nbook.fragment.SearchMainFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.valmefen.book.nbook.utility.LoginManager
import com.velnoren.library.openid.InterparkAPIListener
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.captcha.CaptchaInterface
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.model.OpenIdResponse
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONTokener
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
import stubs.Stubs

/**
 * Deep links as another app sends them: an ACTION_VIEW intent to IntroActivity, which passes the
 * link on to the running HomeActivity (getShowFromLink).
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [PhoneTabHost::class, PhoneTabHost.Spec::class])
class DeepLinkTest {
    /**
     * The current test's Robolectric application, used as the Context for login, logout and built
     * intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Sends [link] to IntroActivity and hands the intent it starts to the running [home]. */
    private fun arrive(home: HomeActivity, link: String, extras: Intent.() -> Unit = {}) {
        // setup() takes IntroActivity through create, start and resume, so whatever it does with
        // the ACTION_VIEW intent and the caller's extras happens here, before the polling loop.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply(extras)).setup().get()
        var next: Intent? = null
        // Polls for up to 300 rounds, calling idle() and then reading the next intent
        // IntroActivity started; once one is found, each remaining round returns at once, since
        // repeat cannot be broken out of.
        repeat(300) {
            if (next != null) return@repeat
            idle()
            next = shadowOf(intro).nextStartedActivity
        }
        // On failure the message is the started intent's text, so a wrong target shows what was
        // started instead; if nothing was started after 300 rounds, the !! throws first.
        assertEquals(HomeActivity::class.java.name, next!!.component?.className ?: next.toString())
        // Hands the intent to the running home as onNewIntent, as the system does for an activity
        // already on top, instead of building a second HomeActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next)
        idle(5)
    }

    private fun visible(home: HomeActivity): Fragment? = home.visibleFragment

    private fun detailUrl(home: HomeActivity): String? {
        // The cast throws when the link did not open a WebDetailFragment, so detailUrl is only
        // used where a sub-page is expected; lastLoadedUrl is the last address passed to loadUrl,
        // javascript: addresses included.
        val fragment = visible(home) as WebDetailFragment
        return shadowOf(fragment.webView).lastLoadedUrl
    }

    /** Logs in as the login screen does, against the sign-in stand-in. */
    private fun login() {
        // The captcha text comes back through a callback, so it is held in an AtomicReference and
        // stays null until setCaptchaInfo runs.
        val cpth = AtomicReference<String>()
        OpenIdManager.getCaptcha(object : CaptchaInterface {
            override fun visibleCaptcha() {}
            override fun setCaptchaInfo(bitmap: Bitmap?, text: String) = cpth.set(text)
        })
        // Waits up to 300 idle() rounds for the captcha; once it is set, the remaining rounds do
        // nothing.
        repeat(300) { if (cpth.get() == null) idle() }
        val done = AtomicReference<OpenIdResponse>()
        // The id and password are encrypted with APP_SEED_KEY before sending, and the captcha
        // answer is looked up in Stubs.signIn for the text just received; the !! fails if it has
        // no answer for that text.
        OpenIdManager.interparkLogin(
            app,
            OpenIdManager.encrypt("reader01", OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"),
            OpenIdManager.encrypt("secret", OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"),
            "device-1", true, cpth.get(), Stubs.signIn.captchaText(cpth.get())!!,
            object : InterparkAPIListener {
                override fun onSuccess(response: OpenIdResponse?) = done.set(response)
                // A refused login becomes an AssertionError that carries the error code, so the
                // test fails there instead of leaving done null.
                override fun onFailed(errCode: Int) = throw AssertionError("login failed: $errCode")
            })
        repeat(300) { if (done.get() == null) idle() }
        // Checks the app-wide login state, not only the response, because the links that follow
        // read LoginManager.
        assertTrue(LoginManager.isLogin())
    }

    /** As a new process: no member signed in (an earlier test in this sandbox may have left one). */
    @Before
    fun signedOut() {
        // Stubs.start() is called before anything in the test reaches a server.
        Stubs.start()
        if (LoginManager.isLogin()) LoginManager.logout(app)
        // Logout may finish later, so this waits up to 300 idle() rounds for isLogin() to turn
        // false.
        repeat(300) { if (LoginManager.isLogin()) idle() }
    }

    @Test
    fun storePagesOpenInASubPage() {
        val home = AppLauncher.launch()
        // Each pair is a link and the URL the sub-page must load; for example, pn=12345 becomes
        // Config.DETAILGOOD_URL + "?prdNo=12345", and the search words arrive in their UTF-8
        // percent encoding. In the paygate link a literal dollar sign, escaped in Kotlin,
        // separates code from url=.
        val cases = listOf(
            "interparknbook://product?pn=12345" to Config.DETAILGOOD_URL + "?prdNo=12345",
            "interparknbook://cart" to Config.BOOKCART_URL,
            "interparknbook://search?kd=" + URLEncoder.encode("해리 포터", "UTF-8") to Config.SEARCH_URL + "%ED%95%B4%EB%A6%AC+%ED%8F%AC%ED%84%B0",
            "interparknbook://myorder" to Config.ORDER_URL,
            "interparkapp://mypage" to Config.MYPAGE_URL,
            "interparknbook://paygate?code=1\$url=" + URLEncoder.encode(Config.ORDER_URL + "?ordNo=9", "UTF-8") to Config.ORDER_URL + "?ordNo=9",
            "interparknbook://kakaolink?laodUrl=" + URLEncoder.encode(Config.DETAILGOOD_URL + "?prdNo=7", "UTF-8") to Config.DETAILGOOD_URL + "?prdNo=7",
            "interparknbook://link?url=" + URLEncoder.encode(Config.SERVICEURL + "/event/list", "UTF-8") to Config.SERVICEURL + "/event/list",
        )
        for ((link, url) in cases) {
            arrive(home, link)
            // The link is the failure message, so a failing case names itself.
            assertEquals(link, url, detailUrl(home))
            // Goes back to the home page between cases so each link starts from home; while a
            // sub-page shows, a link is sent to it as a script, as the final check shows.
            home.goDefaultHome()
            idle(5)
        }

        // While a sub-page shows, the next link is sent to it as a script, which the web view
        // percent-decodes: what is left must be a string that holds the whole address.
        arrive(home, "interparknbook://product?pn=12345")
        arrive(home, "interparknbook://search?kd=" + URLEncoder.encode("Ender's Game", "UTF-8"))
        // Strips the javascript:location.href= prefix and the trailing semicolon, then
        // percent-decodes once as the web view does. What is left must parse as a single JSON
        // string equal to the search URL with the words still encoded once, Ender%27s+Game, so the
        // apostrophe cannot end the string early.
        val script = Uri.decode(detailUrl(home)!!.removePrefix("javascript:location.href=").removeSuffix(";"))
        assertEquals(Config.SEARCH_URL + "Ender%27s+Game", JSONTokener(script).nextValue())
    }

    @Test
    fun popupExternalAndBarcodeLinks() {
        val home = AppLauncher.launch()

        arrive(home, "interparknbook://popup?url=" + URLEncoder.encode(Config.SERVICEURL + "/event/pop", "UTF-8") + "&title=" + URLEncoder.encode("이벤트", "UTF-8"))
        // nextStartedActivity takes the oldest unread intent that home started, so each link's
        // result is read in order.
        val popup = shadowOf(home).nextStartedActivity
        assertEquals(WebPopupActivity::class.java.name, popup.component!!.className)
        // The popup URL and title reach WebPopupActivity as string extras, with the title decoded
        // back to its original text.
        assertEquals(Config.SERVICEURL + "/event/pop", popup.getStringExtra("com.valmefen.app.POPUP_URL"))
        assertEquals("이벤트", popup.getStringExtra("com.valmefen.app.POPUP_TITLE"))

        arrive(home, "interparknbook://external?url=" + URLEncoder.encode("https://m.valmefen.com/notice?id=3", "UTF-8"))
        // An external link leaves the app as a plain ACTION_VIEW intent that carries the decoded
        // URL, instead of opening a sub-page.
        val external = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals("https://m.valmefen.com/notice?id=3", external.dataString)

        arrive(home, "interparknbook://runbacodescan")
        // The barcode link starts no activity here; it shows the search screen.
        assertTrue(visible(home) is SearchMainFragment)
    }

    @Test
    fun signInLinksAskForLoginThenActForTheMember() {
        val home = AppLauncher.launch()

        arrive(home, "interparknbook://login")
        // Signed out, the login link starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        arrive(home, "interparknbook://notilist")
        val ask = shadowOf(home).nextStartedActivity
        // A link for members only does not open while signed out: LoginActivity starts instead,
        // carrying "31" in its "url" extra.
        assertEquals(LoginActivity::class.java.name, ask.component!!.className)
        assertEquals("31", ask.getStringExtra("url"))

        login()
        arrive(home, "interparknbook://login")
        // Once signed in, the login link starts nothing, so the queue of started intents is empty.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        arrive(home, "interparknbook://msgdetail")
        // The msgdetail link shows the push inbox fragment.
        assertTrue(visible(home) is PushListFragment)
        home.goDefaultHome()
        idle(5)

        // A tapped push: its intent goes straight to HomeActivity with the message as "data".
        val message = hashMapOf("msg_id" to "m1", "grp_id" to "event", "title" to "t", "body" to "b", "created" to "20240101", "detail" to "Y")
        // A push intent skips IntroActivity and goes to HomeActivity directly; the message travels
        // in "data" as a Serializable HashMap.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
            Intent(app, HomeActivity::class.java).setData(Uri.parse("interparknbook://notification")).putExtra("data", message))
        idle(5)
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(NotiDetailActivity::class.java.name, detail.component!!.className)
        // NotiDetailActivity receives an equal map, compared entry by entry.
        assertEquals(message, detail.getSerializableExtra("data"))

        arrive(home, "interparknbook://logout")
        // Logout is given 20 idle rounds; afterwards the app is signed out and back on the book
        // home.
        idle(20)
        assertFalse(LoginManager.isLogin())
        assertTrue(visible(home) is BookHomeFragment)
    }

    @Test
    fun pushEventDynamicLinkOpensItsPageAndAsksForLoginOnceItLoads() {
        val home = AppLauncher.launch()
        val event = Config.SERVICEURL + "/event/push"
        // A Firebase dynamic link as Play services hands it to the app: its data in the intent.
        arrive(home, "https://valmefen.page.link/push") {
            // Writes DynamicLinkData into the extra key the dynamic links library reads; its deep
            // link carries the event page, percent-encoded, as the link= query parameter.
            SafeParcelableSerializer.serializeToIntentExtra(
                DynamicLinkData("https://valmefen.page.link/push", "https://interparkpushevent/?link=" + URLEncoder.encode(event, "UTF-8"), 0, 0L, null, null),
                this, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        }
        val page = (visible(home) as WebDetailFragment).webView
        // The event page is the sub-page's loaded URL.
        assertEquals(event, shadowOf(page).lastLoadedUrl)

        // The page loads: the member is asked to log in to agree to pushes.
        shadowOf(page).webViewClient.onPageFinished(page, event)
        idle(5)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
