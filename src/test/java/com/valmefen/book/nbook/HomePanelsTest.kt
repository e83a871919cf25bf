package com.valmefen.book.nbook

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

/** What the home screen does around its page. */
@RunWith(RobolectricTestRunner::class)
class HomePanelsTest {
    @Test
    fun backTwiceWithinTwoSecondsLeavesTheApp() {
        val home = AppLauncher.launch()
        // The shutdown banner was closed for the day, as its popup leaves it.
        Config.storeShutdownCheckDate(home, System.currentTimeMillis() + 86_400_000L)

        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isFinishing)
        assertEquals("'뒤로' 버튼을 한번 더 누르시면, 앱이 종료됩니다. ", ShadowToast.getTextOfLatestToast())

        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    private fun idle(rounds: Int = 1) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun homePage(home: HomeActivity): WebView =
        home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().requireView().requireViewById(R.id.webView2)

    /** The page has loaded: the WebView says 100 of 100, and its chrome client hears it. */
    private fun loaded(page: WebView) {
        Shadow.extract<PhoneWebView>(page).setProgress(100)
        shadowOf(page).webChromeClient?.onProgressChanged(page, 100)
        idle()
    }

    @Test
    fun bottomTabSendsThePageHomeMenuMyAndBack() {
        val home = AppLauncher.launch()
        val page = homePage(home)
        loaded(page)
        val tab = home.requireViewById<View>(R.id.bottom_tab)
        assertEquals(View.GONE, tab.requireViewById<View>(R.id.btn_back).visibility)

        tab.requireViewById<View>(R.id.btn_home).performClick()
        assertEquals("javascript:function goHome() {location.href='${Config.SHOP_BOTTOM_TAB_HOME_RELOAD}';} goHome();", shadowOf(page).lastLoadedUrl)
        tab.requireViewById<View>(R.id.btn_menu).performClick()
        assertEquals("javascript:function goMenu() {location.href='${Config.SHOP_BOTTOM_TAB_MENU}';} goMenu();", shadowOf(page).lastLoadedUrl)
        tab.requireViewById<View>(R.id.btn_my).performClick()
        assertEquals("javascript:function goMy() {location.href='${Config.SHOP_BOTTOM_TAB_MY}';} goMy();", shadowOf(page).lastLoadedUrl)
    }
}
