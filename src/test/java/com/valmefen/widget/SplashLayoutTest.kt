/*
 * Builds a SplashLayout in a bare activity with no Lottie animation and checks that starting it
 * goes straight to the static logo. The end callback runs within startSplashAnim, both logo images
 * get drawables, and the animation view is hidden.
 */
package com.valmefen.widget

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.valmefen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
// The library on its own, without the app's start (BookApplication initialises it with the app's interface).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class SplashLayoutTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own
     * freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun withoutAnimationTheLogoShowsAndTheSplashEndsAtOnce() {
        val splash = SplashLayout(activity)
        var ended = false
        splash.setSplashLottie(null, { ended = true })
        // No looper idling follows, so ended being true shows the callback ran during this call
        // rather than from a later posted message.
        splash.startSplashAnim()

        assertTrue(ended)
        val logo = splash.findViewById<ImageView>(R.id.iv_splash_logo)!!
        assertEquals(View.VISIBLE, logo.visibility)
        assertNotNull(logo.drawable)
        assertNotNull(splash.findViewById<ImageView>(R.id.iv_bottom_bi_logo)!!.drawable)
        assertEquals(View.GONE, splash.findViewById<LottieAnimationView>(R.id.v_lottie)!!.visibility)
    }
}
