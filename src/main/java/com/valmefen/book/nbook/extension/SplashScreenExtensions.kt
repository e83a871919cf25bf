/*
 * Sets up the AndroidX splash screen for an activity and ties it to an OnSplashScreenListener. The
 * SplashScreen returned by initSplashScreen is passed to setSplashScreenCallbacks. That value is
 * null below Android 12. setSplashScreenCallbacks stretches the background view under the system
 * bars and calls start. On Android 12+ it then holds back the first content draw until requestEnd
 * returns true, and calls ended once the exit animation removes the splash view.
 */
package com.valmefen.book.nbook.extension

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.StyleRes
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.valmefen.widget.util.DeviceUtil

// Installs the splash screen on Android 12+ only; a positive style id is applied as the splash theme first.
fun Activity.initSplashScreen(@StyleRes styleResId: Int? = null) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    styleResId?.let {
        // Zero or negative ids are skipped, so the default splash theme stays.
        if (it > 0) {
            splashScreen.setSplashScreenTheme(it)
        }
    }
    installSplashScreen()
} else {
    null
}

fun Activity.setSplashScreenCallbacks(
    splashScreen: SplashScreen?,
    backgroundView: View,
    listener: OnSplashScreenListener,
) {
    // status bar, navigation bar height
    val statusBarHeight = DeviceUtil.getStatusBarHeight(this)
    // Without a soft navigation bar the bottom inset counts as 0, so the bottom margin and padding
    // stay 0.
    val navigationBarHeight = if (DeviceUtil.isSoftNavigationBar(this)) DeviceUtil.getNavigationBarHeight(this) else 0

    // adjust backgroundView margin
    if (backgroundView.layoutParams is ViewGroup.MarginLayoutParams) {
        (backgroundView.layoutParams as ViewGroup.MarginLayoutParams).run {
            // Negative margins extend the view under both bars; for example, heights 24 and 48
            // give margins -24 and -48.
            topMargin = -statusBarHeight
            bottomMargin = -navigationBarHeight
            // Reassigning the params makes the view re-layout with the new margins.
            backgroundView.layoutParams = this
        }
        // Bottom padding equal to the bar height keeps the view's content above the navigation bar
        // it now covers.
        backgroundView.setPadding(
            0,
            0,
            0,
            navigationBarHeight
        )
    }

    listener.start()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // keep the splash screen on screen until the listener allows drawing the content
        val contentView: View = findViewById(android.R.id.content)
        contentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels the frame, so this check repeats on later frames until
                // requestEnd is true. The listener then removes itself.
                return if (listener.requestEnd()) {
                    contentView.viewTreeObserver.removeOnPreDrawListener(this)
                    true
                } else {
                    false
                }
            }
        })
        // With a null splashScreen no exit callback is set, so ended is never called.
        splashScreen?.setOnExitAnimationListener { splashScreenView ->
            splashScreenView.remove()
            listener.ended()
        }
    }
}

fun View.correctionSplashScreenPadding(context: Context) {
}
