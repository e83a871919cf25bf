/*
 * Drives the popup screen the way a page does, by handing command URLs straight to a web view's
 * client and then checking what the app started, loaded or changed. homePage launches the home
 * screen, openPopup makes a page ask for a popup and builds the popup from the very intent
 * requested, and navigate sends each later command. Results from a closed popup do not travel back
 * by themselves, so tests pass them to the opener with receiveResult. A popup can itself open a
 * popup, and several tests take their opener's web view back from the loop that opened it.
 */
package com.valmefen.book.nbook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.braze.support.BrazeLogger
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.activity.WebPopupActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.NotiSettingFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The popup window (WebPopupActivity) as the app opens it, through ActivityManager.callWebPopupActivity
 * from a page's `popup` command, and the commands of the page inside it.
 */
@RunWith(RobolectricTestRunner::class)
class PopupCommandsTest {
    /**
     * Set only by homePage, so every test calls homePage before it touches home.
     */
    private lateinit var home: HomeActivity

    private fun enc(text: String) = URLEncoder.encode(text, "UTF-8")

    private fun homePage(): WebView {
        home = AppLauncher.launch()
        return home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().contentWeb
    }

    /**
     * Calls the client the way a WebView does when a link is followed, then runs idle() so the
     * assertions look at the state after the command. The returned flag says whether the client
     * took over the URL.
     */
    private fun navigate(page: WebView, url: String): Boolean {
        @Suppress("DEPRECATION")
        val handled = shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        idle()
        return handled
    }

    private fun popupWeb(popup: WebPopupActivity) = popup.findViewById<WebView>(R.id.wv_popup_view)!!

    /** The page in [opener] asks for a popup; the window the app asked for is started. */
    private fun openPopup(opener: Activity, page: WebView): Pair<WebPopupActivity, Intent> {
        // Both the target page and the title are URL-encoded because they ride as query parameters
        // of the popup command.
        navigate(page, "interparknbook://popup?url=" + enc(POPUP_PAGE) + "&title=" + enc("이벤트"))
        // Takes the next activity the opener started for a result and removes it from the queue,
        // so each call sees a fresh request.
        val request = shadowOf(opener).nextStartedActivityForResult.intent
        assertEquals(WebPopupActivity::class.java.name, request.component?.className)
        // Building with the request itself hands the popup the URL and title extras the app put
        // there. setup runs the activity up to resumed.
        val popup = Robolectric.buildActivity(WebPopupActivity::class.java, request).setup().get()
        idle()
        // The request is returned as well, because receiveResult needs it to match the popup's
        // result to the opener's request.
        return popup to request
    }

    /** The home page, a sub-page and a popup in turn: the popup they open loads the page and returns what it runs in them. */
    @Test
    fun popupOpensTheWindowAndItsParentRunJsRunsInTheOpener() {
        // The popup opened from the sub-page, inner, is the opener for the third round, which
        // covers a popup opening a popup.
        val page = homePage()
        navigate(page, PageCommandsTest.SUB_PAGE)
        val sub = home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().single().webView!!
        val (inner, _) = openPopup(home, sub)

        // Three openers, each paired with the web view that asks: the home page and the sub-page
        // both live in the home activity, and the third is the popup's own page.
        for ((opener, web) in listOf(home to page, home to sub, inner to popupWeb(inner))) {
            val (popup, request) = openPopup(opener, web)
            assertEquals(POPUP_PAGE, shadowOf(popupWeb(popup)).lastLoadedUrl)
            assertEquals("이벤트", popup.findViewById<TextView>(R.id.tv_title)!!.text.toString())

            // The script sent as the command's query is expected to run in the opener's page, not
            // in the popup's.
            navigate(popupWeb(popup), "interparknbook://parentRunJs?reloadCart()")
            navigate(popupWeb(popup), "interparknbook://closepopup")
            assertTrue(popup.isFinishing)
            // Delivers the popup's result code and intent to the opener's onActivityResult, which
            // Robolectric leaves undone on its own.
            shadowOf(opener).receiveResult(request, shadowOf(popup).resultCode, shadowOf(popup).resultIntent)
            idle()
            // The bare query reloadCart() comes back prefixed with "javascript:" and ended with a
            // semicolon.
            assertEquals("javascript:reloadCart();", shadowOf(web).lastLoadedUrl)
        }
    }

    /**
     * Only the request is checked: the settings screen asks for a popup whose URL extra contains
     * the page name, and no popup is built.
     */
    @Test
    fun notificationSettingsOpensTheFairTradePopup() {
        homePage()
        home.fragmentTransaction(NotiSettingFragment.newInstance(), "NOTISETTING")
        idle()
        home.findViewById<View>(R.id.textView14)!!.performClick()
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(WebPopupActivity::class.java.name, request.component?.className)
        assertTrue(request.getStringExtra(WebPopupActivity.EXTRA_KEY_POPUP_URL)!!.contains("communicationViewPopup"))
    }

    @Test
    fun closengoClosesThePopupAndOpensTheUrlAtHome() {
        val page = homePage()
        val (popup, _) = openPopup(home, page)
        navigate(popupWeb(popup), "interparknbook://closengo?url=" + enc(PageCommandsTest.SUB_PAGE))
        val toHome = shadowOf(popup).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component?.className)
        // CLEAR_TOP lets the home screen already below the popup take the intent instead of a new
        // one being stacked.
        assertTrue(toHome.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // The running home screen gets it as a new intent (CLEAR_TOP closes the popup above it) ...
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, toHome)
        idle()
        assertEquals(PageCommandsTest.SUB_PAGE, shadowOf(page).lastLoadedUrl)

        // ... and a home screen started afresh gets it in onCreate.
        val fresh = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        idle()
        val freshPage = fresh.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().contentWeb
        assertEquals(PageCommandsTest.SUB_PAGE, shadowOf(freshPage).lastLoadedUrl)
    }

    @Test
    fun backRunJsAndLoadingActOnThePopupPage() {
        val page = homePage()
        val (popup, _) = openPopup(home, page)
        val web = popupWeb(popup)
        // The shadow reports that the page cannot go back unless told otherwise, so this setting
        // makes the back command reach goBack.
        shadowOf(web).setCanGoBack(true)
        navigate(web, "interparknbook://back")
        assertEquals(1, shadowOf(web).goBackInvocations)

        // runJs wraps its script the same way parentRunJs does, but runs it in the popup's own
        // page.
        navigate(web, "interparknbook://runJs?showCart()")
        assertEquals("javascript:showCart();", shadowOf(web).lastLoadedUrl)

        val bar = popup.findViewById<ProgressBar>(R.id.pb_web_loading)!!
        navigate(web, "interparknbook://loading?on")
        assertEquals(View.VISIBLE, bar.visibility)
        // "off" leaves the bar INVISIBLE, not GONE.
        navigate(web, "interparknbook://loading?off")
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    fun captureTurnsScreenshotsOffAndOnInThePopup() {
        val page = homePage()
        val (popup, _) = openPopup(home, page)
        navigate(popupWeb(popup), "interparknbook://capture?secure=Y")
        // secure=Y sets FLAG_SECURE on the popup's window and secure=N clears it again.
        assertTrue(popup.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        navigate(popupWeb(popup), "interparknbook://capture?secure=N")
        assertTrue(popup.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
    }

    /** Commands that hand over to another screen or app: each starts the one intent it names. */
    @Test
    fun commandsStartTheirScreensAndApps() {
        val page = homePage()
        val (popup, _) = openPopup(home, page)
        val web = popupWeb(popup)
        // nextStartedActivity gives null once the queue is empty, which ends the sequence, so
        // drain empties the queue.
        fun drain() = generateSequence { shadowOf(popup).nextStartedActivity }.toList()
        // Draining first drops intents left over from earlier steps, and single() then requires
        // exactly one start per command.
        fun started(url: String): Intent {
            drain()
            navigate(web, url)
            return drain().single()
        }
        // The dashes in the number are dropped: 1555-0100 becomes tel:15550100.
        assertEquals(Uri.parse("tel:15550100"), started("interparknbook://call?no=1555-0100").data)
        assertEquals(Uri.parse("https://maps.example/place?id=7"), started("interparknbook://external?url=" + enc("https://maps.example/place?id=7")).data)
        assertEquals("com.example.cardpay", started("intent://pay?order=9#Intent;scheme=cardpay;package=com.example.cardpay;end").`package`)
        // userjoin is sent twice because each call drains the queue: once to read its SNS_TYPE
        // extra and once to read its target activity.
        assertEquals("00", started("interparknbook://userjoin").getStringExtra("SNS_TYPE"))
        assertEquals(OpenIdWebViewActivity::class.java.name, started("interparknbook://userjoin").component?.className)
        assertEquals(HomeActivity::class.java.name, started("interparknbook://home").component?.className)
        assertEquals(LoginActivity::class.java.name, started("interparknbook://login").component?.className)
        // A plain https link to the login gate is taken over as well, not only the app's own
        // command.
        assertEquals(LoginActivity::class.java.name, started("https://" + OpenIdConfig.LOGIN_GATE).component?.className)
    }

    @Test
    fun logoutUrlAndCommandCloseThePopupAndSignOutAtHome() {
        // Each round launches a new home screen, which replaces home, so the second URL starts
        // from a fresh state.
        for (url in listOf("https://" + OpenIdConfig.LOGOUT_GATE, "interparknbook://logout")) {
            val page = homePage()
        val (popup, _) = openPopup(home, page)
            navigate(popupWeb(popup), url)
            assertTrue(popup.isFinishing)
            // The popup finishes and passes the sign-out on as an intent carrying the app's logout
            // command.
            assertEquals(Uri.parse("interparknbook://logout"), shadowOf(popup).nextStartedActivity.data)
        }
    }

    @Test
    fun brazeAndPayLogSendThePopupPagesEventAndPurchasesToBraze() {
        // At VERBOSE level the Braze library writes "Event dispatched:" lines, which ShadowLog
        // collects and the assertions read.
        BrazeLogger.logLevel = Log.VERBOSE
        val page = homePage()
        val web = popupWeb(openPopup(home, page).first)
        navigate(web, "interparknbook://braze?name=popupView&callback=viewProps")
        // The braze command asks the page for its properties by evaluating the callback name.
        // Feeding the shadow's stored callback plays the page's JSON answer.
        assertEquals("viewProps();", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("{\"tab\":\"new\"}")
        navigate(web, "interparknbook://braze_paylog?callback=payProps")
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("{\"productId\":\"p7\",\"price\":9000,\"currencyCode\":\"KRW\",\"quantity\":2}")

        var events = ""
        // Dispatch is asynchronous, so the log is read up to 100 times, with idle() in between
        // while either event is missing. It never breaks out early: once both are there, the later
        // rounds only read the log again.
        repeat(100) {
            events = ShadowLog.getLogs().filter { it.msg?.startsWith("Event dispatched: ") == true }.joinToString("\n") { it.msg }
            if (!events.contains("\"pid\":\"p7\"") || !events.contains("popupView")) idle()
        }
        assertTrue(events, events.contains("{\"name\":\"ce\",\"data\":{\"n\":\"popupView\",\"p\":{\"tab\":\"new\"}}"))
        // The purchase event renames the page's fields: productId to pid, currencyCode to c, price
        // to p and quantity to q.
        assertTrue(events, events.contains("{\"name\":\"p\",\"data\":{\"pid\":\"p7\",\"c\":\"KRW\",\"p\":9000,\"q\":2}"))
    }

    companion object {
        /**
         * Both the request and the expected lastLoadedUrl use this constant, so they cannot drift
         * apart.
         */
        const val POPUP_PAGE = Config.SERVICEURL + "/event/popup?no=5"
    }
}
