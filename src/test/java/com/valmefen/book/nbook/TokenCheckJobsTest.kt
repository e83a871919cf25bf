package com.valmefen.book.nbook

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.webkit.CookieManager
import androidx.test.platform.app.InstrumentationRegistry
import com.valmefen.book.nbook.ServerJobs.signIn
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.utility.LoginManager
import com.velnoren.library.openid.OpenIdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Stubs

/** The token check when the member returns to the app (BookApplication's lifecycle callbacks → OpenIdManager's reissue). */
@RunWith(RobolectricTestRunner::class)
class TokenCheckJobsTest {
    /**
     * Starts the app as a new process would (OpenIdManager keeps its member and its last check in
     * statics that outlive a test), and stops the intro once it has finished, as a phone does.
     */
    private fun launch(): HomeActivity {
        OpenIdManager.member.clear(null, null)
        listOf("isMemberStatusChecking" to false, "isMemberStatusCheckTime" to 0L).forEach { (name, value) ->
            OpenIdManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(OpenIdManager, value)
        }
        var intro: Activity? = null
        val home = AppLauncher.launch { name, activity, _ -> if (name == "IntroActivity") intro = activity }
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(intro!!); callActivityOnStop(intro!!) }
        return home
    }

    /** The user leaves the app (home goes to the background) and comes back to it. */
    private fun leaveAndReturn(home: HomeActivity) {
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(home)
            callActivityOnStop(home)
            callActivityOnRestart(home)
            callActivityOnStart(home)
            callActivityOnResume(home)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun returningReissuesTheMembersToken() {
        val home = launch()
        signIn(home, "reader6")
        val token = OpenIdManager.member.idToken!!

        leaveAndReturn(home)
        waitUntil("reissue") { OpenIdManager.member.idToken != token }
        assertEquals("reader6", Stubs.signIn.memberOf(OpenIdManager.member.idToken!!)!!.id)
        assertTrue(LoginManager.isLogin())
    }

    @Test
    fun aTokenTheServerNoLongerKnowsEndsInAForcedLogout() {
        val home = launch()
        signIn(home, "reader7")
        val token = OpenIdManager.member.idToken!!
        // The session ends on the server while the app is away.
        @Suppress("UNCHECKED_CAST")
        (Stubs.signIn.javaClass.getDeclaredField("tokens").apply { isAccessible = true }.get(Stubs.signIn) as MutableMap<String, *>).remove(token)

        leaveAndReturn(home)
        // Other notices (the push benefit question) may open after it, so it is looked up among all shown.
        fun notice() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().find { shadowOf(it).message == "expired" }
        waitUntil("forced logout notice") { notice() != null }
        val dialog = notice()!!
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(LoginManager.isLogin())
        assertFalse(CookieManager.getInstance().getCookie(Config.SERVICEURL).contains("q_interparkSNO="))
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
