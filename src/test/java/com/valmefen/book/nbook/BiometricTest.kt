package com.valmefen.book.nbook

import android.app.AlertDialog
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.webkit.WebView
import com.google.gson.JsonObject
import com.valmefen.app.R
import com.valmefen.book.nbook.library.BookOpenIdInterfaceImpl
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.biometricLogin.BiometricIdManager
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginEnableWhileLoggedInListener
import com.velnoren.library.openid.idToken
import com.velnoren.library.openid.newProcessOpenIdManager
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import com.velnoren.library.openid.web.WebAppInterface
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The OpenID pages' biometric prompt, with the sensor's answer given as a phone's gives it. */
@RunWith(RobolectricTestRunner::class)
class BiometricTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PhoneKeyStore.install()
        // 지문이 등록된 기기
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        }
    }

    @After
    fun tearDown() {
        PhoneKeyStore.uninstall()
        BiometricIdManager.stopBiometricAuthorization()
    }

    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

    @Test
    fun enabledMemberPassesTheOpenIdPagePromptAndAFailedPromptTellsThePage() {
        OpenIdTokenPref.setCurrentIdToken(app, idToken(JsonObject().apply {
            addProperty("sub", OpenIdManager.encrypt("reader01"))
            addProperty("mno", OpenIdManager.encrypt("0012345"))
            addProperty("access_token", "access-1")
        }), "test")
        newProcessOpenIdManager()
        OpenIdManager.init(app, OpenIdClientId.BOOK_APP, false, BookOpenIdInterfaceImpl::class.java)

        val activity = Robolectric.buildActivity(OpenIdWebViewActivity::class.java,
            Intent().putExtra("url", "https://mbook.valmefen.com/member/bio")).setup().get()
        var enabled = false
        BiometricIdManager.setEnableBiometricLogin(activity, object : InterparkBiometricLoginEnableWhileLoggedInListener {
            override fun permissionDenied() {}
            override fun onEnable() { enabled = true }
            override fun onDisable() {}
            override fun unAvailableBiometric(unAvailableCode: Int) {}
        })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(enabled)
        assertTrue(BiometricIdManager.isEnableBiometricLogin(activity))

        val page = activity.findViewById<WebView>(R.id.mWebView)!!
        val bridge = shadowOf(page).getJavascriptInterface("WebAppInterface") as WebAppInterface
        bridge.biometricAuth("{\"success\":\"bio.ok()\",\"fail\":\"bio.fail()\"}")
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals("bio.ok()", shadowOf(page).lastEvaluatedJavascript)

        bridge.biometricAuth("{\"success\":\"bio.ok()\",\"fail\":\"bio.fail()\"}")
        idle()
        ShadowBiometricPrompt.cancelCurrentSession()
        idle()
        assertEquals("bio.fail()", shadowOf(page).lastEvaluatedJavascript)

        BiometricIdManager.setDisableBiometricLogin(activity)
        assertTrue(!BiometricIdManager.isEnableBiometricLogin(activity))
    }
}
