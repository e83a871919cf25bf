package com.valmefen.book.nbook

import android.app.Activity
import android.app.AlertDialog
import android.app.Instrumentation
import android.os.Looper
import android.content.DialogInterface
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.openLogin
import com.valmefen.book.nbook.ServerJobs.pageNavigates
import com.valmefen.book.nbook.ServerJobs.signIn
import com.valmefen.book.nbook.ServerJobs.type
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.FCMListenerService
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil
import com.velnoren.library.openid.OpenIdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.Stubs

/** Sign-in jobs: LoginActivity → OpenIdManager → the sign-in stand-in, and the notification centre's device. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun device() = Stubs.notiCenter.devices["${NotiCenterPrefManager.getInstance(app).appId}/${NotiCenterUtil.getDeviceID(app)}"]

    @Test
    fun loginWithItsCaptchaGivesTheMembersCookiesAndRegistersThePushDevice() {
        val home = AppLauncher.launch()
        Stubs.signIn.captchaRequired += "reader1"
        try {
            Robolectric.buildService(FCMListenerService::class.java).create().get().onNewToken("fcm-reader1")
            val login = openLogin(home).get()
            type(login, "reader1", "secret-1")
            login.requireViewById<TextView>(R.id.tv_login).performClick()
            // The server asks for a captcha: the screen shows one, the user types what it reads.
            waitUntil("captcha") { cpth(login).isNotEmpty() }
            assertEquals(View.VISIBLE, login.requireViewById<View>(R.id.cl_captcha).visibility)
            login.requireViewById<EditText>(R.id.et_captcha).setText(Stubs.signIn.captchaText(cpth(login)))
            login.requireViewById<TextView>(R.id.tv_login).performClick()

            waitUntil("login") { login.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
            assertEquals("reader1", Stubs.signIn.memberOf(OpenIdManager.member.idToken!!)!!.id)
            assertTrue(CookieManager.getInstance().getCookie(Config.SERVICEURL).contains("q_interparkSNO="))
            waitUntil("push device") { device() != null }
            assertEquals(LoginManager.getSeedEncryptedNo(), device()!!["mem_no"].asString)
            assertEquals("fcm-reader1", device()!!["push_key"].asString)
        } finally {
            Stubs.signIn.captchaRequired -= "reader1"
        }
    }

    private fun cpth(login: LoginActivity) =
        LoginActivity::class.java.getDeclaredField("cpth").apply { isAccessible = true }.get(login) as String

    @Test
    fun anEmptyFieldSendsNothing() {
        val login = openLogin(AppLauncher.launch()).get()
        type(login, "reader2", "")
        login.requireViewById<TextView>(R.id.tv_login).performClick()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

        assertEquals(View.GONE, login.requireViewById<View>(R.id.pb).visibility)
        assertFalse(login.isFinishing)
        assertFalse(OpenIdManager.isLoggedIn())
    }

    @Test
    fun loginScreensLogEventReachesTheEventLog() {
        openLogin(AppLauncher.launch())
        waitUntil("login screen event") { Stubs.eventLog.events.any { it.json.toString().contains("\"login\"") } }
    }

    /** The app goes to the background (every activity stopped) and the user returns to home. */
    private fun leaveAndReturn(vararg activities: Activity) {
        val instrumentation: Instrumentation = InstrumentationRegistry.getInstrumentation()
        activities.forEach { instrumentation.callActivityOnPause(it); instrumentation.callActivityOnStop(it) }
        instrumentation.callActivityOnStart(activities.last())
        instrumentation.callActivityOnResume(activities.last())
    }

    @Test
    fun tokenCheckedOnReturnAndAnExpiredOneLogsOut() {
        lateinit var intro: Activity
        val home = AppLauncher.launch { name, activity, _ -> if (name == "IntroActivity") intro = activity }
        signIn(home, "reader3")
        val first = OpenIdManager.member.idToken

        leaveAndReturn(intro, home)
        waitUntil("reissue") { OpenIdManager.member.idToken != first }
        assertNull(Stubs.signIn.memberOf(first!!))
        assertEquals("reader3", Stubs.signIn.memberOf(OpenIdManager.member.idToken!!)!!.id)

        // The server ends the session: on the next return the app must log out.
        Stubs.signIn.expire("reader3")
        ShadowAlertDialog.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        leaveAndReturn(home)
        waitUntil("logout dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("device deleted") { device() == null }
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun logoutEndsTheSessionAndTheDevice() {
        val home = AppLauncher.launch()
        signIn(home, "reader4")
        waitUntil("push device") { device() != null }
        val token = OpenIdManager.member.idToken

        pageNavigates(home, "interparknbook://logout")
        waitUntil("logout") { Stubs.signIn.memberOf(token!!) == null && device() == null }
        assertFalse(LoginManager.isLogin())
        assertFalse(CookieManager.getInstance().getCookie(Config.SERVICEURL).contains("q_interparkSNO="))
    }
}
