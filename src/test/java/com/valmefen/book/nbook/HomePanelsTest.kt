package com.valmefen.book.nbook

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
}
