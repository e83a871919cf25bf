/*
 * Exercises three jobs reached from the running home screen against the servers kept by Stubs: the
 * push inbox's paging, read marks and push switch; the shutdown banner fetched at start and shown
 * on leaving; and saving favourite categories, first refused and then accepted. Each test launches
 * through AppLauncher, acts through views and polls with waitUntil, because the server calls
 * finish later. Where an action's effect lands on the server, the assertions read the state kept
 * in Stubs instead of the screen.
 */
package com.valmefen.book.nbook

import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.pageNavigates
import com.valmefen.book.nbook.ServerJobs.signIn
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.FavoriteCategorySettingActivity
import com.valmefen.book.nbook.fragment.PushListFragment
import com.valmefen.book.nbook.model.S_cate_item
import com.valmefen.book.nbook.model.S_cates
import com.valmefen.book.nbook.model.S_cates_data
import com.valmefen.book.nbook.view.ShutdownAdPopup
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Stubs

/** Jobs from the running home screen: the push inbox, the shutdown banner, favourite categories. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pushInboxPagesMarksReadAndSwitchesPushOff() {
        val home = AppLauncher.launch()
        signIn(home, "reader5")
        val appId = NotiCenterPrefManager.getInstance(app).appId
        val dev = NotiCenterUtil.getDeviceID(app)
        // Pushes 25 messages in the "benefit" group for this app id and device; sent keeps them in
        // order, so last() is the newest.
        val sent = (1..25).map { Stubs.notiCenter.push(appId, dev, "benefit", "알림 $it", "본문 $it", "") }

        pageNavigates(home, "interparknbook://notilist")
        // The inbox is found by its tag, FRAGMENT3; its view exists only after the transaction has
        // run.
        waitUntil("inbox") { home.supportFragmentManager.findFragmentByTag("FRAGMENT3")?.view != null }
        val inbox = home.supportFragmentManager.findFragmentByTag("FRAGMENT3") as PushListFragment
        val list = inbox.requireView().requireViewById<RecyclerView>(R.id.rv_push_list)
        waitUntil("first page") { (list.adapter?.itemCount ?: 0) > 0 }
        // The first page holds 20 of the 25.
        assertEquals(20, list.adapter!!.itemCount)
        // Measures and lays the list out at 720 by 600 so it has a viewport to scroll and bind
        // items in.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 600)

        // The user scrolls on: the next page joins the list.
        list.smoothScrollBy(0, 50)
        // 20 from the first page plus 5 from the second make 25.
        waitUntil("second page") { list.adapter!!.itemCount == 25 }

        // Opening the newest message marks it read on the server.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Position 0 is the newest message, the last one pushed, and it must be the only one
        // marked read.
        waitUntil("read mark") { sent.last().read }
        assertTrue(sent.dropLast(1).none { it.read })

        // The switch turns every push group off on the server.
        inbox.requireView().requireViewById<SwitchCompat>(R.id.sc_push_list_alarm).apply { assertTrue(isChecked) }.performClick()
        // Polls the device's record on the server until every push_cfg entry is false.
        waitUntil("push off") { Stubs.notiCenter.devices["$appId/$dev"]!!["push_cfg"].asJsonObject.entrySet().all { !it.value.asBoolean } }
    }

    @Test
    fun shutdownBannerStoredAtStartAndShownOnExit() {
        val home = AppLauncher.launch()
        // The banner's link and image are stored in Config at start; this is polled because the
        // fetch finishes later.
        waitUntil("banner stored") { Config.getShutdownAdLink(home) == "https://mbook.valmefen.com/event/shutdown" }
        assertEquals("https://mbook.valmefen.com/img/shutdown-banner.png", Config.getShutdownAdImage(home))

        // A back press on the home page must show the ShutdownAdPopup dialog.
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is ShutdownAdPopup)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun favouriteCategoriesSubmitted() {
        AppLauncher.launch()
        // What the caller hands the screen: the categories to choose from.
        (app as BookApplication).s_cate_data = S_cates_data().apply {
            resCode = "200"
            subList = listOf(S_cates().apply {
                shopNo = "1"
                dispNm = "국내도서"
                subList = listOf(S_cate_item().apply { shopNo = "1"; dispNo = "23"; dispNm = "소설" },
                    S_cate_item().apply { shopNo = "1"; dispNo = "24"; dispNm = "시" })
            })
        }
        val screen = Robolectric.buildActivity(FavoriteCategorySettingActivity::class.java).setup().get()
        val list = screen.requireViewById<ExpandableListView>(R.id.lvExp)
        list.expandGroup(0)
        // Clicking r2 in the first child row must choose dispNo 24, as the last assertion shows.
        list.expandableListAdapter.getChildView(0, 0, true, null, list).requireViewById<View>(R.id.r2).performClick()

        // A refused save says so and keeps the screen open with the choice.
        Stubs.book.refuseFavourites = true
        // The flag is reset in finally so that a failed assertion leaves no refusal behind for
        // later saves.
        try {
            screen.requireViewById<View>(R.id.ok_button).performClick()
            waitUntil("refusal shown") { ShadowToast.getTextOfLatestToast() != null }
            // The screen stays open so the same choice can be sent again.
            assertFalse(screen.isFinishing)
        } finally {
            Stubs.book.refuseFavourites = false
        }

        screen.requireViewById<View>(R.id.ok_button).performClick()
        waitUntil("submitted") { screen.isFinishing }
        // A choice is stored as "shopNo|dispNo"; single() requires exactly one non-empty entry,
        // here ["1|24"].
        assertEquals(listOf("1|24"), Stubs.book.favourites.values.single { it.isNotEmpty() })
    }
}
