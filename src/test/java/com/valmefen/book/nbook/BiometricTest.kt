/*
 * Exercises biometric sign-in under Robolectric. The shadow BiometricManager reports whether the
 * device can authenticate, and PhoneKeyStore is installed before each test and removed after it.
 * PhoneBiometricPrompt and ShadowBiometricPrompt supply the sensor's accept or cancel. Each test
 * signs a member in, opens OpenIdWebViewActivity and enables biometric login through enable. It
 * then checks one of three things: the JavaScript callback the page gets, sign-in with the stored
 * token after logout, or the disabled and no-sensor paths. Checks follow idle or waitUntil calls
 * so the pending work has run.
 */
package com.valmefen.book.nbook

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.webkit.WebView
import com.valmefen.app.R
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.ServerJobs.signedIn
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.biometricLogin.BiometricAvailableState
import com.velnoren.library.openid.biometricLogin.BiometricIdManager
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginEnableWhileLoggedInListener
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginListener
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import com.velnoren.library.openid.web.WebAppInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

/** Biometric sign-in and the OpenID pages' prompt, with the sensor's answer given as a phone's gives it. */
@RunWith(RobolectricTestRunner::class)
class BiometricTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access extracts the shadow again from the current system service.
     */
    private val sensor get() = Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java))

    @Before
    fun setUp() {
        PhoneKeyStore.install()
        sensor.setCanAuthenticate(true) // 지문이 등록된 기기
    }

    @After
    fun tearDown() {
        // Ends any authorization still running before the key store is removed.
        BiometricIdManager.stopBiometricAuthorization()
        PhoneKeyStore.uninstall()
    }

    /** The member turns biometric sign-in on (the app's setting), confirming the library's question. */
    private fun enable(activity: OpenIdWebViewActivity) {
        var enabled = false
        BiometricIdManager.setEnableBiometricLogin(activity, object : InterparkBiometricLoginEnableWhileLoggedInListener {
            override fun permissionDenied() {}
            override fun onEnable() { enabled = true }
            override fun onDisable() {}
            override fun unAvailableBiometric(unAvailableCode: Int) {}
        })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Enabling completes asynchronously. A non-empty stored token marks its end, by which time
        // onEnable has run.
        waitUntil("biometric token stored") { BiometricIdManager.getIdTokenByBiometricLogin(activity).isNotEmpty() }
        assertTrue(enabled)
        assertTrue(BiometricIdManager.isEnableBiometricLogin(activity))
    }

    /**
     * Each call builds a fresh, fully set-up activity with the page address in the "url" extra.
     */
    private fun openIdPage() = Robolectric.buildActivity(OpenIdWebViewActivity::class.java,
        Intent().putExtra("url", "https://mbook.valmefen.com/member/bio")).setup().get()

    @Test
    fun openIdPagePromptTellsThePageWhatTheSensorSaid() {
        signedIn("reader01")
        val activity = openIdPage()
        enable(activity)

        val page = activity.findViewById<WebView>(R.id.mWebView)!!
        val bridge = shadowOf(page).getJavascriptInterface("WebAppInterface") as WebAppInterface
        // The JSON names the scripts to run on success and on failure. The page's last evaluated
        // script shows which branch ran.
        bridge.biometricAuth("{\"success\":\"bio.ok()\",\"fail\":\"bio.fail()\"}")
        idle(100)
        PhoneBiometricPrompt.fingerAccepted()
        idle(100)
        assertEquals("bio.ok()", shadowOf(page).lastEvaluatedJavascript)

        bridge.biometricAuth("{\"success\":\"bio.ok()\",\"fail\":\"bio.fail()\"}")
        idle(100)
        // Cancelling the session counts as failure, so the fail script is the one evaluated.
        ShadowBiometricPrompt.cancelCurrentSession()
        idle(100)
        assertEquals("bio.fail()", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun anAcceptedFingerSignsTheStoredMemberInThroughAnOtp() {
        signedIn("reader03")
        val activity = openIdPage()
        enable(activity)
        // Removing the local token logs the member out, while the biometric token stored by enable
        // stays for the next step.
        OpenIdManager.interparkRemoveLocalTokenOnLogout(activity, false)
        assertFalse(OpenIdManager.isLoggedIn())

        // An empty listener is enough because the outcome is read from the activity's result.
        BiometricIdManager.startBiometricAuthorization(activity, 5, null, "device-1", true, object : InterparkBiometricLoginListener() {})
        idle(100)
        PhoneBiometricPrompt.fingerAccepted()
        // The activity finishing marks that sign-in has ended and a result has been set.
        waitUntil("page result") { activity.isFinishing }

        // An OpenID page hands the signed-in member back as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The member comes back serialized under "LOGIN_DATA". Its id matching reader03 shows that
        // the token stored for that member was used.
        val result = shadowOf(activity).resultIntent.getSerializableExtra("LOGIN_DATA") as OpenIdResponse
        assertEquals("reader03", result.member?.id)
        assertTrue(OpenIdManager.isLoggedIn())
    }

    @Test
    fun disablingOrADeviceWithoutASensorStopsBiometricSignIn() {
        signedIn("reader02")
        val activity = openIdPage()
        enable(activity)

        // Disabling needs no dialog and takes effect at once, as the next line checks.
        BiometricIdManager.setDisableBiometricLogin(activity)
        assertFalse(BiometricIdManager.isEnableBiometricLogin(activity))

        // 센서가 없는 기기
        sensor.setCanAuthenticate(false)
        // Starts at -1, so the assert fails if the callback never runs.
        var unavailable = -1
        BiometricIdManager.startBiometricAuthorization(activity, 5, null, "device-1", true, object : InterparkBiometricLoginListener() {
            override fun unAvailableBiometric(unAvailableCode: Int) { unavailable = unAvailableCode }
        })
        idle(100)
        // With canAuthenticate false, the library reports UnAvailable through
        // unAvailableBiometric.
        assertEquals(BiometricAvailableState.UnAvailable, unavailable)
    }
}
