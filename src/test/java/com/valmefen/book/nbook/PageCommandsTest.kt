/*
 * Checks how the home page and a sub-page act on the app's page commands. Each test calls
 * shouldOverrideUrlLoading on the WebViewClient the app installed and idles. It then reads what
 * changed: HomeActivity and its views, the fragments, the web view shadows, the started intents or
 * the shared managers. homePage must run first in a test because it sets home, which every other
 * helper reads. openSubPage opens a WebDetailFragment by sending the home page to SUB_PAGE. Most
 * tests loop over both pages to show that the two fragments handle a command alike, and signOut
 * clears the OpenId token after each test.
 */
package com.valmefen.book.nbook

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braze.support.BrazeLogger
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import java.net.URLDecoder
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The page commands of the home page (BookHomeFragment) and of a sub-page (WebDetailFragment, as
 * the home page opens it for a link): a test navigates the page to the command's URL through the
 * WebViewClient the app installed, as the page would, and checks what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class PageCommandsTest {
    /**
     * Set by homePage. Every helper below reads it, so calling them before homePage throws.
     */
    private lateinit var home: HomeActivity

    @After
    fun signOut() {
        // The token lives on OpenIdManager.member, outside this test instance. Tests that set it
        // to look signed in would otherwise leave the next test signed in.
        OpenIdManager.member.idToken = null
    }

    /** The app as it starts, showing the home page; returns the home page's web view. */
    private fun homePage(): WebView {
        home = AppLauncher.launch()
        // The home page's web view is found by id in the BookHomeFragment's view. !! fails the
        // test if that view is missing.
        return homeFragment().requireView().findViewById(R.id.webView2)!!
    }

    private fun homeFragment() = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single()

    /**
     * Null when no sub-page is open. Tests use this to check that a command closed it.
     */
    private fun detailFragment() = home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().singleOrNull()

    /** The home page follows a link to a sub-page, which the app opens in a WebDetailFragment. */
    private fun openSubPage(from: WebView): WebView {
        navigate(from, SUB_PAGE)
        // The link must end with a WebDetailFragment that has a web view. The !! calls fail the
        // test otherwise.
        return detailFragment()!!.webView!!
    }

    /** What the page does: it navigates to [url], and the app's WebViewClient takes it. */
    private fun navigate(page: WebView, url: String): Boolean {
        // The String overload is deprecated, but it is the one called here.
        @Suppress("DEPRECATION")
        val handled = shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        // ServerJobs.idle lets posted and background work from the command run before the test
        // looks at the result.
        idle()
        // true means the client took the URL itself instead of letting the web view load it.
        return handled
    }

    /** The intents the app started since the last call, in order. */
    private fun startedIntents(): List<Intent> = generateSequence { shadowOf(home).nextStartedActivity }.toList().reversed()

    /**
     * URLEncoder's form encoding, so a space becomes + and non-ASCII text becomes UTF-8 percent
     * escapes.
     */
    private fun enc(text: String) = URLEncoder.encode(text, "UTF-8")

    @Test
    fun homeReloadsTheHomePageAndLeavesASubPage() {
        val page = homePage()
        // home?reload must clear the history and reload the page through a javascript URL.
        navigate(page, "interparknbook://home?reload")
        assertTrue(shadowOf(page).wasClearHistoryCalled())
        assertEquals("javascript:window.location.reload();", shadowOf(page).lastLoadedUrl)

        // home sent from a sub-page closes it and leaves exactly one home fragment.
        navigate(openSubPage(page), "interparknbook://home")
        assertNull(detailFragment())
        assertEquals(1, home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().size)
    }

    @Test
    fun backGoesBackInThePageOrLeavesTheSubPage() {
        val page = homePage()
        // With history marked as able to go back, back must call goBack once instead of leaving
        // the page.
        shadowOf(page).setCanGoBack(true)
        navigate(page, "interparknbook://back")
        assertEquals(1, shadowOf(page).goBackInvocations)

        // This sub-page has no setCanGoBack, and back closes it.
        navigate(openSubPage(page), "interparknbook://back")
        assertNull(detailFragment())
    }

    @Test
    fun hardBackHandsTheBackKeyToThePage() {
        val page = homePage()
        // After hardback the back key is handed to the page as appHardBack instead of being
        // handled by the activity.
        navigate(page, "interparknbook://hardback")
        home.onBackPressed()
        assertEquals("javascript:comm_process.appHardBack();", shadowOf(page).lastLoadedUrl)

        val sub = openSubPage(page)
        navigate(sub, "interparknbook://hardback")
        home.onBackPressed()
        assertEquals("javascript:comm_process.appHardBack();", shadowOf(sub).lastLoadedUrl)
        // The sub-page stays open, because the key went to its page.
        assertNotNull(detailFragment())
    }

    @Test
    fun loadingShowsAndHidesTheLoadingBar() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            // The command applies to HomeActivity's loading bar whichever page sends it.
            navigate(web, "interparknbook://loading?on")
            assertEquals(View.VISIBLE, home.loadingbar.visibility)
            navigate(web, "interparknbook://loading?off")
            assertEquals(View.GONE, home.loadingbar.visibility)
        }
    }

    @Test
    fun titleSetsTheToolbarTitle() {
        // The title arrives URL-encoded after title:, and the toolbar must show it decoded. The
        // non-ASCII text checks that the decoding keeps UTF-8.
        navigate(homePage(), "interparknbook://title:" + enc("국내도서"))
        assertEquals("국내도서", home.findViewById<TextView>(R.id.titletext)!!.text.toString())
    }

    @Test
    fun runJsAndParentRunJsRunTheScriptInThePage() {
        val page = homePage()
        // After the runJs:RunJs: prefix the rest is evaluated with javascript: in front and ;
        // after, so showCart() becomes javascript:showCart();.
        navigate(page, "interparknbook://runJs:RunJs:showCart()")
        assertEquals("javascript:showCart();", shadowOf(page).lastEvaluatedJavascript)
        // parentRunJs is evaluated in the page that sent it, in the same form, on both pages.
        navigate(page, "interparknbook://parentRunJs:setCount(2)")
        assertEquals("javascript:setCount(2);", shadowOf(page).lastEvaluatedJavascript)

        val sub = openSubPage(page)
        navigate(sub, "interparknbook://runJs:RunJs:showCart()")
        assertEquals("javascript:showCart();", shadowOf(sub).lastEvaluatedJavascript)
        navigate(sub, "interparknbook://parentRunJs:setCount(3)")
        assertEquals("javascript:setCount(3);", shadowOf(sub).lastEvaluatedJavascript)
    }

    @Test
    fun gnbHideHidesTheToolbar() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            // The toolbar is made visible before each page's command, so a page that does nothing
            // would fail the check.
            home.mToolBar.visibility = View.VISIBLE
            navigate(web, "interparknbook://gnbhide")
            assertEquals(View.GONE, home.mToolBar.visibility)
        }
    }

    @Test
    fun badgeCntAsksTheSignedInPageToRefreshItsCount() {
        val page = homePage()
        // badgecnt only has an effect when signed in, so a token is set first. signOut clears it
        // afterwards.
        OpenIdManager.member.idToken = "signed-in"
        for (web in listOf(page, openSubPage(page))) {
            navigate(web, "interparknbook://badgecnt")
            assertEquals("category.setAppNoti();", shadowOf(web).lastEvaluatedJavascript)
        }
    }

    @Test
    fun captureTurnsScreenshotsOffAndOn() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            navigate(web, "interparknbook://capture?secure=Y")
            // FLAG_SECURE is a bit in the window flags: secure=Y sets it and secure=N clears it.
            assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
            navigate(web, "interparknbook://capture?secure=N")
            assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
        }
    }

    @Test
    fun blockReloadStopsPullToRefresh() {
        val page = homePage()
        // Each fragment has its own SwipeRefreshLayout under the same id, so the lookup starts
        // from that fragment's view.
        val homeSwipe = homeFragment().requireView().findViewById<SwipeRefreshLayout>(R.id.activity_main_swipe_refresh_layout)!!
        navigate(page, "interparknbook://blockreload?status=on")
        assertFalse(homeSwipe.isEnabled)
        navigate(page, "interparknbook://blockreload?status=off")
        assertTrue(homeSwipe.isEnabled)

        val sub = openSubPage(page)
        val subSwipe = detailFragment()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.activity_main_swipe_refresh_layout)!!
        // Enabled first, so the check shows that blockreload without a status disables it.
        subSwipe.isEnabled = true
        navigate(sub, "interparknbook://blockreload")
        assertFalse(subSwipe.isEnabled)
    }

    @Test
    fun certificateErrorIsShownAndTheLoadCancelled() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            val answers = mutableListOf<String>()
            // Records which of proceed and cancel the app calls.
            val handler = object : SslErrorHandler() {
                override fun proceed() { answers += "proceed" }
                override fun cancel() { answers += "cancel" }
            }
            // An untrusted-certificate error for SUB_PAGE, with no certificate attached.
            shadowOf(web).webViewClient.onReceivedSslError(web, handler, SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, SUB_PAGE))
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(listOf("cancel"), answers)
        }
    }

    @Test
    fun callOpensTheDiallerWithTheNumber() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            navigate(web, "interparknbook://call?no=1555-0100")
            // single requires exactly one dial intent. The hyphen is dropped, so no=1555-0100
            // becomes tel:15550100.
            val dial = startedIntents().single { it.action == Intent.ACTION_DIAL }
            assertEquals(Uri.parse("tel:15550100"), dial.data)
        }
    }

    @Test
    fun loginUrlAndCommandOpenTheSignInScreen() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            // The login gate URL carries SUB_PAGE in retUrl, which must reach LoginActivity as its
            // url extra. The bare command passes none, hence [SUB_PAGE, null].
            navigate(web, "https://" + OpenIdConfig.LOGIN_GATE + "?retUrl=" + enc(SUB_PAGE))
            navigate(web, "interparknbook://login")
            val logins = startedIntents().filter { it.component?.className == LoginActivity::class.java.name }
            assertEquals(listOf(SUB_PAGE, null), logins.map { it.getStringExtra("url") })
        }
    }

    @Test
    fun logoutUrlAndCommandSignOutAndShowHome() {
        homePage()
        for (url in listOf("https://" + OpenIdConfig.LOGOUT_GATE, "interparknbook://logout")) {
            OpenIdManager.member.idToken = "signed-in"
            // Each URL starts from a fresh sub-page opened from the home fragment's content web
            // view, with a token set.
            navigate(openSubPage(homeFragment().contentWeb), url)
            idle(12)
            assertFalse(OpenIdManager.isLoggedIn())
            assertNull(detailFragment())
            // The sign-out notice is read from the latest dialog and dismissed before the next
            // URL.
            val notice = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("로그아웃 되었습니다.", shadowOf(notice).message.toString())
            notice.dismiss()
        }
    }

    @Test
    fun userJoinOpensSignUpAndSnsPopupOpensMemberInfo() {
        val page = homePage()
        val sub = openSubPage(page)
        navigate(page, "interparknbook://userjoin")
        navigate(sub, "interparknbook://userjoin")
        navigate(sub, "interparknbook://snspopup")
        val screens = startedIntents().filter { it.component?.className == OpenIdWebViewActivity::class.java.name }
        // In start order: userjoin from the home page and from the sub-page both open SNS_TYPE
        // "00", and snspopup opens "01".
        assertEquals(listOf("00", "00", "01"), screens.map { it.getStringExtra("SNS_TYPE") })
    }

    @Test
    fun externalOpensTheUrlInAnotherAppOnce() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            // The target URL travels encoded in url=. It must be opened exactly once, decoded,
            // with ACTION_VIEW.
            navigate(web, "interparknbook://external?url=" + enc("https://maps.example/place?id=7"))
            val views = startedIntents().filter { it.action == Intent.ACTION_VIEW }
            assertEquals(listOf(Uri.parse("https://maps.example/place?id=7")), views.map { it.data })
        }
    }

    @Test
    fun intentAndPaymentAppUrlsGoToTheirApps() {
        val page = homePage()
        for (web in listOf(page, openSubPage(page))) {
            assertTrue(navigate(web, "intent://pay?order=9#Intent;scheme=cardpay;package=com.example.cardpay;end"))
            val app = startedIntents().single()
            assertEquals("com.example.cardpay", app.`package`)
            assertEquals(Uri.parse("cardpay://pay?order=9"), app.data)

            // A payment app scheme is handed on unchanged as the intent's data.
            assertTrue(navigate(web, "ispmobile://TID=42"))
            assertEquals(Uri.parse("ispmobile://TID=42"), startedIntents().single().data)
        }
    }

    @Test
    fun installChkAnswersWhetherTheAppIsInstalled() {
        val sub = openSubPage(homePage())
        // Registers the package with the shadow package manager, so only this name counts as
        // installed.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.cardpay" })
        navigate(sub, "interparknbook://INSTALL_CHK?scheme=com.example.cardpay&callback=hasApp")
        // The callback receives 'true' or 'false' as a quoted string.
        assertEquals("javascript:hasApp('true')", shadowOf(sub).lastEvaluatedJavascript)
        navigate(sub, "interparknbook://INSTALL_CHK?scheme=com.example.other&callback=hasApp")
        assertEquals("javascript:hasApp('false')", shadowOf(sub).lastEvaluatedJavascript)
    }

    @Test
    fun getPuidAnswersTheDeviceAndPushIds() {
        val sub = openSubPage(homePage())
        NotiCenterPrefManager.getInstance(home).pushKey = "push-token-1"
        navigate(sub, "interparknbook://GETPUID?callback=setIds")
        // Asks up to 50 times and idles while the answer has not come, because finding the ids may
        // finish after the command returns.
        repeat(50) { if (shadowOf(sub).lastEvaluatedJavascript?.startsWith("javascript:setIds") != true) idle() }

        // Two quoted arguments, each in the form a|b. The four groups are the encrypted parts, in
        // order.
        val answer = Regex("javascript:setIds\\('([^|]*)\\|([^']*)','([^|]*)\\|([^']*)'\\)").matchEntire(shadowOf(sub).lastEvaluatedJavascript)!!
        // Each part is URL-decoded, decrypted with OpenIdSecurityDigest's APP_SEED_KEY, and
        // stripped of trailing NUL and space padding.
        fun decrypt(part: String) = OpenIdSecurityDigest.decrypt(URLDecoder.decode(part, "UTF-8"), OpenIdSecurityDigest.APP_SEED_KEY, Charsets.UTF_8).trim('\u0000', ' ')
        // Both arguments must decrypt to the same device id followed by the push key set above.
        assertEquals(listOf("9774d56d682e549c", "push-token-1", "9774d56d682e549c", "push-token-1"), answer.groupValues.drop(1).map(::decrypt))
    }

    @Test
    fun setPushTurnsTheNotificationsOffAndOn() {
        // The push key is set before launch, so the device check below has a key to register.
        NotiCenterPrefManager.getInstance(RuntimeEnvironment.getApplication()).pushKey = "push-token-1"
        val page = homePage()
        // The device check runs first and the test waits for push settings, so that setpush has
        // settings to change.
        NotiCenterManager.getInstance(home).deviceCheckFirst("", true, false)
        waitUntil("push settings") { NotiCenterManager.getInstance(home).isPushConfig() }
        for (web in listOf(page, openSubPage(page))) {
            navigate(web, "interparknbook://setpush?status=off")
            waitUntil("push off") { !NotiCenterManager.getInstance(home).isPushConfig() }
            navigate(web, "interparknbook://setpush?status=on")
            // off only needs isPushConfig to be false, but on needs every value in getPushConfig
            // to be true.
            waitUntil("push on") { NotiCenterManager.getInstance(home).getPushConfig().values.toSet() == setOf(true) }
        }
    }

    /** braze: the page's callback gives the event's properties; braze_paylog: its purchases. Both reach Braze. */
    @Test
    fun brazeAndPayLogSendThePagesEventAndPurchasesToBraze() {
        // At verbose level Braze logs an "Event dispatched" line for each event, and brazeEvents
        // reads those lines.
        BrazeLogger.logLevel = Log.VERBOSE
        val page = homePage()
        for ((n, web) in listOf(page, openSubPage(page)).withIndex()) {
            // The index n keeps each page's events apart, giving cartView0 and b0 for the home
            // page and cartView1 and b1 for the sub-page.
            navigate(web, "interparknbook://braze?name=cartView$n&callback=cartProps")
            assertEquals("cartProps();", shadowOf(web).lastEvaluatedJavascript)
            // The app asked the page for the properties by evaluating callback(). The test answers
            // through the recorded callback, as the page would.
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("{\"count\":2}")
            navigate(web, "interparknbook://braze_paylog?callback=payProps")
            assertEquals("payProps();", shadowOf(web).lastEvaluatedJavascript)
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("[{\"productId\":\"b$n\",\"price\":12000,\"currencyCode\":\"KRW\",\"quantity\":1}]")
            val events = brazeEvents(listOf("\"n\":\"cartView$n\"", "\"pid\":\"b$n\""))
            // A custom event has name ce, with n set to the event name and p set to the page's
            // properties.
            assertTrue(events, events.contains("{\"name\":\"ce\",\"data\":{\"n\":\"cartView$n\",\"p\":{\"count\":2}}"))
            // A purchase has name p, with pid, currency c, price p and quantity q taken from the
            // page's list.
            assertTrue(events, events.contains("{\"name\":\"p\",\"data\":{\"pid\":\"b$n\",\"c\":\"KRW\",\"p\":12000,\"q\":1}"))
        }
    }

    /** The events Braze has dispatched (its verbose log), once all of [expected] are among them. */
    private fun brazeEvents(expected: List<String>): String {
        var events = ""
        repeat(100) {
            // The text is rebuilt from all captured logs on each pass, so events from earlier
            // pages count too.
            events = ShadowLog.getLogs().filter { it.msg?.startsWith("Event dispatched: ") == true }.joinToString("\n") { it.msg }
            // Returns as soon as every expected fragment is present. Otherwise it idles and tries
            // again, up to 100 times, then returns what it has so the failing assertion can show
            // it.
            if (expected.all { events.contains(it) }) return events
            idle()
        }
        return events
    }

    companion object {
        /**
         * The service URL that openSubPage sends the home page to, also used as the target in the
         * certificate and login tests.
         */
        const val SUB_PAGE = Config.SERVICEURL + "/shop/product/detail?prdNo=1"
    }
}
