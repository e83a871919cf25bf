/*
 * Drives LoginActivity and OpenIdManager against the sign-in objects in Stubs. It checks four
 * things: a member's id token and cookie after a captcha round, an empty password leaving the
 * screen idle, the screen's event in Stubs.eventLog, and sign-out ending both the session and the
 * registered push device. ServerJobs helpers open the screen, type credentials, sign in, wait, and
 * read the current device record. The captcha test undoes its change to Stubs.signIn in finally.
 */
package com.valmefen.book.nbook

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.device
import com.valmefen.book.nbook.ServerJobs.openLogin
import com.valmefen.book.nbook.ServerJobs.pageNavigates
import com.valmefen.book.nbook.ServerJobs.signIn
import com.valmefen.book.nbook.ServerJobs.type
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.FCMListenerService
import com.velnoren.library.openid.OpenIdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Stubs

/** Sign-in jobs: LoginActivity → OpenIdManager → the sign-in stand-in, and the notification centre's device. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Test
    fun loginWithItsCaptchaGivesTheMembersCookiesAndRegistersThePushDevice() {
        val home = AppLauncher.launch()
        // captchaRequired is a shared collection, so reader1 is removed again in finally.
        Stubs.signIn.captchaRequired += "reader1"
        try {
            // The messaging service gets its token before sign-in, so the device registered
            // afterwards is expected to carry fcm-reader1 as its push key.
            Robolectric.buildService(FCMListenerService::class.java).create().get().onNewToken("fcm-reader1")
            val login = openLogin(home).get()
            type(login, "reader1", "secret-1")
            login.requireViewById<TextView>(R.id.tv_login).performClick()
            // The server asks for a captcha: the screen shows one, the user types what it reads.
            waitUntil("captcha") { cpth(login).isNotEmpty() }
            assertEquals(View.VISIBLE, login.requireViewById<View>(R.id.cl_captcha).visibility)
            // captchaText gives the answer that matches the captcha the screen is holding, as a
            // user reading it would type it.
            login.requireViewById<EditText>(R.id.et_captcha).setText(Stubs.signIn.captchaText(cpth(login)))
            login.requireViewById<TextView>(R.id.tv_login).performClick()

            waitUntil("login") { login.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
            // The id token OpenIdManager now holds must belong to reader1 on the sign-in side.
            assertEquals("reader1", Stubs.signIn.memberOf(OpenIdManager.member.idToken!!)!!.id)
            assertTrue(CookieManager.getInstance().getCookie(Config.SERVICEURL).contains("q_interparkSNO="))
            // The device record's mem_no must equal LoginManager's encrypted member number, which
            // ties the push device to the signed-in member.
            waitUntil("push device") { device()?.get("mem_no")?.asString == LoginManager.getSeedEncryptedNo() }
            assertEquals("fcm-reader1", device()!!["push_key"].asString)
        } finally {
            Stubs.signIn.captchaRequired -= "reader1"
        }
    }

    /**
     * Reads LoginActivity's private cpth field by reflection. The captcha test treats an empty
     * value as no captcha shown yet.
     */
    private fun cpth(login: LoginActivity) =
        LoginActivity::class.java.getDeclaredField("cpth").apply { isAccessible = true }.get(login) as String

    @Test
    fun anEmptyFieldSendsNothing() {
        val login = openLogin(AppLauncher.launch()).get()
        type(login, "reader2", "")
        login.requireViewById<TextView>(R.id.tv_login).performClick()
        // There is no event to wait for, so this idles 20 times. Each pass advances 100 ms of
        // looper time and sleeps 20 ms of real time, about 2 s of looper time in all.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

        // The progress bar never shows, the screen stays open, and no error text appears.
        assertEquals(View.GONE, login.requireViewById<View>(R.id.pb).visibility)
        assertFalse(login.isFinishing)
        assertEquals(View.GONE, login.requireViewById<View>(R.id.tv_error).visibility)
    }

    @Test
    fun loginScreensLogEventReachesTheEventLog() {
        openLogin(AppLauncher.launch())
        // Waits for any logged event whose JSON contains the quoted word login.
        waitUntil("login screen event") { Stubs.eventLog.events.any { it.json.toString().contains("\"login\"") } }
    }

    @Test
    fun logoutEndsTheSessionAndTheDevice() {
        val home = AppLauncher.launch()
        signIn(home, "reader4")
        // The token is kept before logout so the sign-in side can be asked afterwards whether it
        // still knows this member.
        val token = OpenIdManager.member.idToken

        pageNavigates(home, "interparknbook://logout")
        // Logout must end both the member session and the push device record before the local
        // checks below.
        waitUntil("logout") { Stubs.signIn.memberOf(token!!) == null && device() == null }
        assertFalse(LoginManager.isLogin())
        assertFalse(CookieManager.getInstance().getCookie(Config.SERVICEURL).contains("q_interparkSNO="))
    }
}
