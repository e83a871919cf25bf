/*
 * Tests the parts of OpenIdManager that need no network. Seed encryption must round-trip under
 * each declared seed key. A member is rebuilt at init from an id token kept in OpenIdTokenPref. A
 * return URL is picked from a login URI. In the second test the token is written first, then
 * newProcessOpenIdManager runs before init, so the member must come from what was stored.
 */
package com.velnoren.library.openid

import android.net.Uri
import com.google.gson.JsonObject
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdTokenPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// The library on its own, without the app's start (BookApplication initialises it with the app's interface).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class OpenIdManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun seedRoundTripWithEachDeclaredKey() {
        val keys = listOf(
            OpenIdSecurityDigest.COOKEY_SEED_KEY,
            OpenIdSecurityDigest.REQ_PARAM_SEED_KEY,
            OpenIdSecurityDigest.SERVER_SEED_KEY,
            OpenIdSecurityDigest.APP_SEED_KEY
        )
        // Longer than one 16-byte block, with Korean text for the EUC-KR default.
        val text = "홍길동 member-0012345 로그인"
        // Encrypts the same text once under every key; the list keeps key order, so encrypted[i]
        // pairs with keys[i] in the loop below.
        val encrypted = keys.map { OpenIdManager.encrypt(text, it) }
        keys.forEachIndexed { i, key ->
            assertNotEquals(text, encrypted[i])
            assertEquals(text, OpenIdManager.decrypt(encrypted[i], key))
        }
        // Each key gives its own cipher text.
        assertEquals(keys.size, encrypted.toSet().size)
    }

    @Test
    fun storedIdTokenRestoresTheMemberAtInit() {
        val memNo = "0012345"
        // The sub, nm, mno and set_cookies claims are encrypted with the default seed, while
        // access_token stays plain; the asserts below expect the plain values back.
        val jwt = idToken(JsonObject().apply {
            addProperty("sub", OpenIdManager.encrypt("reader01"))
            addProperty("nm", OpenIdManager.encrypt("홍길동"))
            addProperty("mno", OpenIdManager.encrypt(memNo))
            addProperty("access_token", "access-1")
            // set_cookies holds encrypted JSON of cookie name-value pairs, which become the
            // leading entries of cookieVal.
            addProperty("set_cookies", OpenIdManager.encrypt("{\"q_interparkSNO\":\"sno1\",\"PMD_SEQ\":\"7\"}"))
        })
        OpenIdTokenPref.setCurrentIdToken(app, jwt, "test")

        newProcessOpenIdManager()
        OpenIdManager.init(app, OpenIdClientId.BOOK_APP, false, TestOpenIdInterface::class.java)

        val member = OpenIdManager.member
        assertEquals("reader01", member.id)
        assertEquals("홍길동", member.name)
        assertEquals("access-1", member.accessToken)
        assertEquals(jwt, member.idToken)
        // getNonSeedMemberNo gives the number in plain form, equal to what was encrypted into the
        // mno claim.
        assertEquals(memNo, member.getNonSeedMemberNo())
        // The member number the servers get is re-encrypted under the server seed.
        assertEquals(memNo, OpenIdManager.decrypt(member.serverSeedEncryptedNo, OpenIdSecurityDigest.SERVER_SEED_KEY, "UTF-8"))
        // Cookie pairs, then the app info with '|' as "@@", then the id token last.
        assertEquals("q_interparkSNO=sno1|PMD_SEQ=7|appInfo=nbook@@1.0|q_id_token=$jwt", member.cookieVal)
    }

    @Test
    fun returnUrlParameterPrefersRetUrlOverOrigin() {
        // retUrl wins when both parameters are present and non-empty, and an empty retUrl falls
        // back to origin. No parameters, or a null Uri, give an empty string rather than null.
        // Values come back percent-decoded.
        assertEquals("https://a.example/r", OpenIdManager.getReturnUrlParameter(
            Uri.parse("https://m.example/login?origin=https%3A%2F%2Fa.example%2Fo&retUrl=https%3A%2F%2Fa.example%2Fr")))
        assertEquals("https://a.example/o", OpenIdManager.getReturnUrlParameter(
            Uri.parse("https://m.example/login?origin=https%3A%2F%2Fa.example%2Fo&retUrl=")))
        assertEquals("", OpenIdManager.getReturnUrlParameter(Uri.parse("https://m.example/login")))
        assertEquals("", OpenIdManager.getReturnUrlParameter(null))
    }
}
