/*
 * Runs IntroActivity under Robolectric against the book service objects in Stubs and checks the
 * start-up jobs. These are the splash ad, fetched on one start and shown on the next, and the
 * version check's optional and forced update dialogs. Tests add entries to the shared lists
 * Stubs.book.splashAds and Stubs.book.releases. The release tests remove theirs in finally, so
 * tests that run later see the list as before. Those tests call AppLauncher.launch first, then
 * start a fresh IntroActivity with start and wait in updateDialog for the version check's outcome.
 */
package com.valmefen.book.nbook

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.IntroActivity
import com.valmefen.book.nbook.ServerJobs.waitUntil
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.BookServer
import stubs.Stubs

/** Start-up jobs against the book service's stand-in: the version check and the splash ad. */
@RunWith(RobolectricTestRunner::class)
class IntroJobsTest {
    /** A later start: the permission notice was answered, so IntroActivity goes straight to its checks. */
    private fun start(): IntroActivity {
        // setup drives the activity through create, start and resume. Idling the main looper then
        // runs the work IntroActivity posted.
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return intro
    }

    private fun updateDialog(intro: IntroActivity): AlertDialog? {
        // Either outcome ends the wait: a dialog when the service offers an update, or a started
        // activity when it does not. The return is null in the second case, so callers that expect
        // a dialog fail on !!.
        waitUntil("version check") { ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(intro).peekNextStartedActivity() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun splashAdFetchedOnOneStartIsShownOnTheNext() {
        // The service also lists an ad that starts tomorrow; today's ad is still the one shown.
        val today = Stubs.book.splashAds.single()
        // Adds a second ad, id "2", that starts one day from now and shares today's end, images,
        // title and link. The assertions below still expect an ad on screen today.
        Stubs.book.splashAds += BookServer.SplashAd("2", LocalDateTime.now().plusDays(1), today.end, today.body, today.title, today.bot, today.link)
        // The first launch fetches the ads and stores them in SPLASH_PREF under SPLASH_LIST. The
        // wait looks for the body image's name in that stored text.
        AppLauncher.launch()
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("SPLASH_PREF", 0)
        waitUntil("splash ad stored") { stored.getString("SPLASH_LIST", "")!!.contains("splash-body.png") }

        // A second IntroActivity is built after the list was stored, and on this start the splash
        // views must become visible.
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitUntil("splash ad shown") { intro.binding.ivSplashSlide.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, intro.binding.ivSplashTop.visibility)
        assertEquals(View.VISIBLE, intro.binding.ivSplashBottom.visibility)
        // After the ad the intro moves on to HomeActivity. peek leaves the intent in place for the
        // next line to consume.
        waitUntil("home") { shadowOf(intro).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }

    @Test
    fun optionalUpdateCanBeDeclinedAndGoesOnHome() {
        AppLauncher.launch()
        // Adds release 2, not forced, with the message the dialog must show. It is removed by
        // version in finally, even when an assertion fails.
        Stubs.book.releases += BookServer.Release(2, false, "새 버전", "업데이트 하시겠습니까?", "")
        try {
            val intro = start()
            val dialog = updateDialog(intro)!!
            assertEquals("업데이트 하시겠습니까?", shadowOf(dialog).message)
            // The negative button declines the update, and the intro must still go on to
            // HomeActivity.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitUntil("home") { shadowOf(intro).peekNextStartedActivity() != null }
            assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        } finally {
            Stubs.book.releases.removeIf { it.version == 2 }
        }
    }

    @Test
    fun forcedUpdateLeavesOnlyTheStore() {
        AppLauncher.launch()
        Stubs.book.releases += BookServer.Release(2, true, "필수 업데이트", "업데이트가 필요합니다.", "")
        try {
            val intro = start()
            val dialog = updateDialog(intro)!!
            assertEquals("업데이트가 필요합니다.", shadowOf(dialog).message)
            // With ?. a missing negative button counts as not visible, so the check passes whether
            // the button is absent or hidden.
            assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility == View.VISIBLE)
            // The dialog cannot be dismissed, so back or an outside tap cannot skip a forced
            // update.
            assertFalse(shadowOf(dialog).isCancelable)

            // OK opens the app's page in the store and leaves the app.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val store = shadowOf(intro).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            // The store link is the market details URL with the app's own package name as id.
            assertEquals("market://details?id=${intro.packageName}", store.dataString)
            assertTrue(intro.isFinishing)
        } finally {
            Stubs.book.releases.removeIf { it.version == 2 }
        }
    }
}
