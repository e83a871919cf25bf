/*
 * Drives OpenIdManager's sign-in calls end to end against the server that Stubs.start brings up.
 * It covers captcha fetch and login with id and password under the app seed. It also covers OTP
 * login by member number, the id token check with reissue or forced logout, and token logout. Each
 * setUp clears TestOpenIdInterface.loginBaseUrl, resets the manager and calls init. Listeners
 * store their outcome in an AtomicReference, and await spins the main looper until it is filled.
 * Stubs.signIn supplies the expected captcha text and tells which member a token belongs to.
 */
package com.velnoren.library.openid

import android.graphics.Bitmap
import android.os.Looper
import com.velnoren.library.openid.captcha.CaptchaInterface
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.google.gson.JsonObject
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Stubs

/** The library's calls to the sign-in server, against its stand-in (stubs/SignInServer). */
@RunWith(RobolectricTestRunner::class)
// The library on its own, without the app's start (BookApplication initialises it with the app's interface).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class OpenIdSignInTest {
    private val app = RuntimeEnvironment.getApplication()

    /** What a listener got: a response, or a failure code. */
    private class Result(val response: OpenIdResponse? = null, val errCode: Int? = null)

    /**
     * Each callback replaces the reference with a new Result, so await sees a value as soon as
     * either callback runs; onSuccess with a null response still counts as a reply.
     */
    private fun listener(result: AtomicReference<Result>) = object : InterparkAPIListener {
        override fun onSuccess(response: OpenIdResponse?) = result.set(Result(response = response))
        override fun onFailed(errCode: Int) = result.set(Result(errCode = errCode))
    }

    /** Runs the main looper until the reply has come back (the network runs on OkHttp's threads). */
    private fun <T> await(value: AtomicReference<T>): T {
        // Up to 500 rounds of idle plus a 20 ms sleep, about 10 seconds of sleeping in all, before
        // giving up with AssertionError.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling first lets main-thread callbacks run before the check; the return leaves
            // await from inside the repeat lambda once a value is present.
            value.get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no reply")
    }

    @Before
    fun setUp() {
        Stubs.start()
        // loginBaseUrl is set on TestOpenIdInterface itself, not on an instance, so nulling it
        // keeps one test's value from reaching the next.
        TestOpenIdInterface.loginBaseUrl = null
        newProcessOpenIdManager()
        // init comes after newProcessOpenIdManager, so each test works with a manager initialised
        // anew for BOOK_APP.
        OpenIdManager.init(app, OpenIdClientId.BOOK_APP, false, TestOpenIdInterface::class.java)
    }

    private fun captcha(): Pair<Bitmap?, String> {
        // Returns the captcha image with its cpth value; the server looks up the expected text by
        // that cpth through Stubs.signIn.captchaText.
        val captcha = AtomicReference<Pair<Bitmap?, String>>()
        OpenIdManager.getCaptcha(object : CaptchaInterface {
            override fun visibleCaptcha() {}
            override fun setCaptchaInfo(bitmap: Bitmap?, cpth: String) = captcha.set(bitmap to cpth)
        })
        return await(captcha)
    }

    /** Logs in as the login screen does: the id and password under the app seed, with the captcha. */
    private fun login(id: String, captchaText: (String) -> String = { Stubs.signIn.captchaText(it)!! }): Result {
        // A fresh captcha is fetched for every login; by default the answer is the server's own
        // text for that cpth, and a caller can pass a function that gives a wrong one.
        val (_, cpth) = captcha()
        val result = AtomicReference<Result>()
        OpenIdManager.interparkLogin(
            app,
            OpenIdManager.encrypt(id, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"),
            OpenIdManager.encrypt("secret", OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"),
            "device-1", true, cpth, captchaText(cpth), listener(result)
        )
        return await(result)
    }

    @Test
    fun captchaImageAndItsCookie() {
        val (bitmap, cpth) = captcha()
        assertNotNull(bitmap)
        assertTrue(bitmap!!.width > 0)
        // The server must know a text for the returned cpth, so the value the client got matches
        // the captcha the server issued.
        assertNotNull(Stubs.signIn.captchaText(cpth))
    }

    @Test
    fun loginWithCaptchaGivesTheMemberAndStoresTheToken() {
        val response = login("reader01").response!!
        // Code 00 means success in these tests; 07 answers a wrong captcha and 02 an expired
        // token, as asserted below.
        assertEquals("00", response.code)
        val member = response.member!!
        assertEquals("reader01", member.id)
        // The manager's own member is updated too, not only the one inside the response.
        assertEquals("reader01", OpenIdManager.member.id)
        // memberOf maps the issued token to the server's record; its no must equal the plain
        // member number the client decrypted.
        assertEquals(Stubs.signIn.memberOf(member.idToken!!)!!.no, member.getNonSeedMemberNo())
        assertEquals(member.getNonSeedMemberNo(), member.getInterparkSNO())
        // cookieVal ends with the id token entry, the same order OpenIdManagerTest checks.
        assertTrue(member.cookieVal.endsWith("|q_id_token=${member.idToken}"))
        // The token is also persisted under the "test" key, the same key OpenIdManagerTest writes
        // with.
        assertEquals(member.idToken, OpenIdTokenPref.getCurrentIdToken(app, "test"))

        // A wrong captcha text is answered with its code, and no member.
        val wrong = login("reader01") { "x" }.response!!
        assertEquals("07", wrong.code)
        assertEquals(null, wrong.member)
    }

    @Test
    fun otpLoginByMemberNumberRestoresTheMember() {
        // Logs in first so a stored token exists; the member number is then read back from that
        // token.
        val token = login("reader02").response!!.member!!.idToken!!
        // As the biometric login does: the member number of the stored token, for an OTP, then the OTP login.
        val memNo = URLDecoder.decode(OpenIdManager.getMemNoFromIdToken(token), "UTF-8").trim()
        val result = AtomicReference<Result>()
        OpenIdManager.interparkOtpLoginByMemNo(app, memNo, listener(result))

        val response = await(result).response!!
        assertEquals("00", response.code)
        assertEquals("reader02", response.member!!.id)
        // A successful OTP login yields a new token rather than the old one, yet the server maps
        // both tokens to the same member.
        assertNotEquals(token, OpenIdManager.member.idToken)
        assertEquals(Stubs.signIn.memberOf(token), Stubs.signIn.memberOf(OpenIdManager.member.idToken!!))
    }

    @Test
    fun tokenCheckReissuesAnIssuedTokenAndLogsOutAnUnknownOne() {
        val token = login("reader03").response!!.member!!.idToken!!
        val reissued = AtomicReference<Result>()
        // The check uses the token stored by the login above; a valid token is exchanged for a new
        // one.
        OpenIdManager.checkIdTokenValidity(app, "device-1", listener(reissued))
        assertEquals("00", await(reissued).response!!.code)
        val newToken = OpenIdManager.member.idToken!!
        assertNotEquals(token, newToken)
        assertEquals("reader03", Stubs.signIn.memberOf(newToken)!!.id)

        // A token the server never issued: "02" (expired), and the member is logged out here.
        OpenIdManager.interparkRemoveLocalTokenOnLogout(app, false)
        // This token carries only a sub claim and was never issued by the server, so the server
        // answers 02.
        OpenIdTokenPref.setCurrentIdToken(app, idToken(JsonObject().apply { addProperty("sub", OpenIdManager.encrypt("x")) }), "test")
        // The library checks a token at most once in 3 seconds.
        Thread.sleep(3_000)
        val expired = AtomicReference<Result>()
        OpenIdManager.checkIdTokenValidity(app, "device-1", listener(expired))
        assertEquals("02", await(expired).response!!.code)
        // On 02 the library clears both the in-memory login and the stored token.
        assertFalse(OpenIdManager.isLoggedIn())
        assertFalse(OpenIdManager.hasIdToken(app))
    }

    @Test
    fun logoutEndsTheTokenOnTheServerAndHere() {
        val token = login("reader04").response!!.member!!.idToken!!
        val result = AtomicReference<Result>()
        // Ending the token on the server and getting 00 back also clears the local state checked
        // below.
        OpenIdManager.interparkTokenLogout(app, listener(result))

        assertEquals("00", await(result).response!!.code)
        // memberOf returning null shows the server no longer recognises the old token.
        assertEquals(null, Stubs.signIn.memberOf(token))
        assertFalse(OpenIdManager.isLoggedIn())
        assertFalse(OpenIdManager.hasIdToken(app))
    }

    @Test
    fun loginAndLogoutUrlsAreTheConfiguredHosts() {
        // Login hosts match with a query string and also in percent-encoded form; a logout host is
        // not taken as a login URL, nor a login host as a logout URL.
        assertTrue(OpenIdManager.isLoginUrl("https://${OpenIdConfig.LOGIN_ACCOUNT}?client_id=book-app"))
        assertTrue(OpenIdManager.isLoginUrl("https://${OpenIdConfig.LOGIN_ACCOUNT_OAUTH}?client_id=book-app"))
        assertTrue(OpenIdManager.isLoginUrl("https%3A%2F%2F${OpenIdConfig.LOGIN_GATE}"))
        assertFalse(OpenIdManager.isLoginUrl("https://${OpenIdConfig.LOGOUT_ACCOUNTS}"))
        assertTrue(OpenIdManager.isLogoutUrl("https://${OpenIdConfig.LOGOUT_ACCOUNTS}?retUrl=x"))
        assertTrue(OpenIdManager.isLogoutUrl("https://${OpenIdConfig.LOGOUT_GATE}"))
        assertFalse(OpenIdManager.isLogoutUrl("https://${OpenIdConfig.LOGIN_GATE}"))
    }
}
