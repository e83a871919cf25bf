package com.valmefen.book.nbook

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.IntroActivity
import com.valmefen.widget.permission.PermissionNotiAlert
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Stubs

/**
 * Starts the app as a phone does, from its launcher activity: IntroActivity, the first-run
 * permission notice (confirmed), the version check and splash ad against the book service's
 * stand-in, then HomeActivity. Each screen on the way goes to [onScreen].
 */
object AppLauncher {
    fun launch(onScreen: (name: String, activity: Activity, dialog: Dialog?) -> Unit = { _, _, _ -> }): HomeActivity {
        Stubs.start()
        // What a phone has: its ANDROID_ID, and the notification permission answered.
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        onScreen("IntroActivity", intro, null)

        val notice = ShadowDialog.getLatestDialog() as PermissionNotiAlert
        onScreen("PermissionNotiAlert", intro, notice)
        notice.findViewById<TextView>(R.id.tv_ok)!!.performClick()

        var next = shadowOf(intro).nextStartedActivity
        repeat(300) {
            if (next != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(intro).nextStartedActivity
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        onScreen("HomeActivity", home, null)
        return home
    }
}
