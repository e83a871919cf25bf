/*
 * Covers what HomeActivity does around its web pages: leaving with two back presses, the bottom
 * tab, pull to refresh, the recent products panel and the notification settings screens. Many
 * controls act by passing a javascript: address to the page's loadUrl, so tests read the WebView's
 * lastLoadedUrl. loaded() first reports progress 100 to the WebView's shadow and chrome client
 * before the tab and panel are used. Touches are sent as MotionEvents where the view's own gesture
 * handling must run, not just its click listener.
 */
package com.valmefen.book.nbook

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.webkit.WebView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.fragment.NotiListFragment
import com.valmefen.book.nbook.fragment.NotiSettingFragment
import com.valmefen.book.nbook.fragment.WebDetailFragment
import com.valmefen.book.nbook.utility.RecentProductManager
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil
import org.robolectric.RuntimeEnvironment
import stubs.Stubs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
        // The first press only warns.
        assertFalse(home.isFinishing)
        assertEquals("'뒤로' 버튼을 한번 더 누르시면, 앱이 종료됩니다. ", ShadowToast.getTextOfLatestToast())

        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // A second press within two seconds finishes the activity; here both presses happen with
        // no time between them.
        assertTrue(home.isFinishing)
    }

    private fun homePage(home: HomeActivity): WebView =
        home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single().requireView().requireViewById(R.id.webView2)

    /** The page has loaded: the WebView says 100 of 100, and its chrome client hears it. */
    private fun loaded(page: WebView) {
        // The shadow extracted as PhoneWebView is set to report progress 100 to code that reads
        // it, and the chrome client is told the same.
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
        // On the home page the tab's back button is hidden.
        assertEquals(View.GONE, tab.requireViewById<View>(R.id.btn_back).visibility)

        tab.requireViewById<View>(R.id.btn_home).performClick()
        // Each tab button wraps its Config address in a named function and calls it; for example,
        // goHome() sets location.href to SHOP_BOTTOM_TAB_HOME_RELOAD.
        assertEquals("javascript:function goHome() {location.href='${Config.SHOP_BOTTOM_TAB_HOME_RELOAD}';} goHome();", shadowOf(page).lastLoadedUrl)
        tab.requireViewById<View>(R.id.btn_menu).performClick()
        assertEquals("javascript:function goMenu() {location.href='${Config.SHOP_BOTTOM_TAB_MENU}';} goMenu();", shadowOf(page).lastLoadedUrl)
        tab.requireViewById<View>(R.id.btn_my).performClick()
        assertEquals("javascript:function goMy() {location.href='${Config.SHOP_BOTTOM_TAB_MY}';} goMy();", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun bottomTabBackLeavesASubPageWithNoHistory() {
        val home = AppLauncher.launch()
        // The menu address opens as a sub-page, a single WebDetailFragment.
        ServerJobs.pageNavigates(home, Config.SHOP_BOTTOM_TAB_MENU)
        val sub = home.supportFragmentManager.fragments.filterIsInstance<WebDetailFragment>().single()
        val page = sub.webView!!
        loaded(page)
        // onPageStarted for the menu URL makes the sub-page show its own bottom tab.
        shadowOf(page).webViewClient.onPageStarted(page, Config.SHOP_BOTTOM_TAB_MENU, null)
        idle()
        val tab = sub.requireView().requireViewById<View>(R.id.bottom_tab)
        assertEquals(View.VISIBLE, tab.visibility)

        // The sub-page's WebView has no history, so back removes the sub-page instead of going
        // back within it.
        tab.requireViewById<View>(R.id.btn_back).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        idle()
        assertTrue(home.supportFragmentManager.fragments.none { it is WebDetailFragment })
    }

    @Test
    fun pullingThePageDownReloadsIt() {
        val home = AppLauncher.launch()
        val page = homePage(home)
        val swipe = home.requireViewById<View>(R.id.activity_main_swipe_refresh_layout)
        // Touches run down the horizontal middle of the layout.
        val x = swipe.width / 2f
        var t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            // Events are 16 ms apart, about one frame each, so the gesture moves at a finger's
            // pace.
            t += 16
        }
        touch(MotionEvent.ACTION_DOWN, 20f)
        (1..20).forEach { touch(MotionEvent.ACTION_MOVE, 20f + it * 30) }
        touch(MotionEvent.ACTION_UP, 620f)
        // Robolectric draws no frames, so the spinner's slide to its place never ends by itself: end it
        // as the phone's next frames would.
        val spinner = (swipe as ViewGroup).children.single { it !is WebView }
        // The spinner is the only child that is not the WebView; a running animation shows that
        // the release started a refresh.
        assertNotNull(spinner.animation)
        // onAnimationEnd is protected, so it is called by reflection; this runs what the view does
        // when its animation ends.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        idle(20)

        assertTrue(shadowOf(page).wasClearCacheCalled())
        // The refresh clears the cache and reloads exactly once.
        assertEquals(1, shadowOf(page).reloadInvocations)
    }

    @Test
    fun recentProductsFromThePageOpenEditSelectAllAndDelete() {
        val home = AppLauncher.launch()
        val page = homePage(home)
        loaded(page)
        // What the page does when it loads: it hands over its localStorage.recentView (oldest first).
        val bridge = shadowOf(page).getJavascriptInterface("local_storage") as BookHomeFragment.JavaScriptInterfaceBridge
        // Three entries come in through the bridge and two are counted.
        bridge.loadRecentProduct("""[{"prdNo":"101","img":"","prdTp":"book","cover":""},{"prdNo":"102","img":"","prdTp":"cd","cover":""},{"prdNo":"103","img":"","prdTp":"book","cover":""}]""")
        idle()
        assertEquals(2, RecentProductManager.getRecentProductCount())

        val panel = home.requireViewById<View>(R.id.recent_view)
        val list = panel.requireViewById<RecyclerView>(R.id.rv_recent_product)
        // A finger on the screen where the item shows: the touch goes to the activity's window.
        fun tapItem(position: Int) {
            val item = list.findViewHolderForAdapterPosition(position)!!.itemView
            // Uses window coordinates so the touch reaches the item through the window's normal
            // dispatch, past anything drawn over the panel.
            val at = IntArray(2).also { item.getLocationInWindow(it) }
            val x = at[0] + item.width / 2f
            val y = at[1] + item.height / 2f
            val t = SystemClock.uptimeMillis()
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            // A down and an up at the same point, 50 ms apart, make a tap.
            home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
            idle()
        }

        // The tab's recent button opens the panel, newest first; a tap opens that product.
        home.requireViewById<View>(R.id.btn_recent).performClick()
        idle()
        assertTrue(panel.isShown)
        assertTrue(panel.height > 0)
        assertEquals(2, list.adapter!!.itemCount)
        tapItem(0)
        // Position 0 is 103, the newest, so the list runs in the reverse of the page's order.
        assertEquals("javascript:function goDetail() {location.href='${Config.SHOP_FINAL_PRODUCT_DETAIL}103';} goDetail();", shadowOf(page).lastLoadedUrl)
        idle(5)
        // Opening a product closes the panel.
        assertEquals(View.GONE, panel.visibility)

        // Edit: select all, deselect the newest, delete the rest.
        home.requireViewById<View>(R.id.btn_recent).performClick()
        idle()
        panel.requireViewById<View>(R.id.btn_edit).performClick()
        idle()
        val all = panel.requireViewById<TextView>(R.id.btn_all)
        all.performClick()
        idle()
        assertEquals(home.getString(R.string.deselect_all), all.text.toString())
        tapItem(0)
        // Deselecting one item after select all turns the label back to select all.
        assertEquals(home.getString(R.string.select_all), all.text.toString())
        panel.requireViewById<View>(R.id.btn_delete).performClick()
        // Delete asks the page to send its stored list back through the same bridge; the panel
        // changes only when the page answers.
        assertEquals("javascript:local_storage.loadRecentProduct(window.localStorage.recentView)", shadowOf(page).lastLoadedUrl)

        // The page answers with what it now stores.
        bridge.loadRecentProduct("""[{"prdNo":"103","img":"","prdTp":"book","cover":""}]""")
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        // The manager now holds only 103.
        assertEquals("103", RecentProductManager.get(0)!!.prdNo)
    }

    @Test
    fun notificationSettingsShowTheToolbarAndOpenAGroupsList() {
        val home = AppLauncher.launch()
        ServerJobs.signIn(home, "reader9")
        val app = RuntimeEnvironment.getApplication()
        val appId = NotiCenterPrefManager.getInstance(app).appId
        val dev = NotiCenterUtil.getDeviceID(app)
        Stubs.notiCenter.push(appId, dev, "event", "가을 이벤트", "본문", "")
        Stubs.notiCenter.push(appId, dev, "service", "점검 안내", "본문", "")
        // A full page of newer service notices leaves the event message on the second page.
        repeat(30) { Stubs.notiCenter.push(appId, dev, "service", "점검 안내", "본문", "") }

        // The settings fragment is shown under the tag FRAGMENT3.
        home.fragmentTransaction(NotiSettingFragment.newInstance(), "FRAGMENT3")
        idle()
        assertEquals(View.VISIBLE, home.mToolBar.visibility)
        assertEquals("알리미", home.requireViewById<TextView>(R.id.titletext).text.toString())

        home.requireViewById<View>(R.id.eventtextView).performClick()
        // The event group's list must show its single message, even though 30 later service
        // messages were pushed after it.
        ServerJobs.waitUntil("event list") {
            home.supportFragmentManager.fragments.filterIsInstance<NotiListFragment>().singleOrNull()?.view
                ?.findViewById<ListView>(R.id.listView1)?.adapter?.count == 1
        }
        // The title changes to the group's name.
        assertEquals("이벤트", home.requireViewById<TextView>(R.id.titletext).text.toString())

        // The toolbar's home icon goes back to the home page.
        home.requireViewById<View>(R.id.homeImageView).performClick()
        idle()
        // Both notification fragments are removed on the way home.
        assertTrue(home.supportFragmentManager.fragments.none { it is NotiSettingFragment || it is NotiListFragment })
    }
}
