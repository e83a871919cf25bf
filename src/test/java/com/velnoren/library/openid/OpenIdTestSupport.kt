package com.velnoren.library.openid

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.velnoren.library.openid.security.SecurityType

/**
 * The app's side of the library in tests: OpenIdManager.init builds it by reflection.
 * Login calls go to [loginBaseUrl] through the interface's mock base URL.
 */
class TestOpenIdInterface : OpenIdInterface {
    companion object {
        var loginBaseUrl: String? = null
    }

    override fun getDeviceId(context: Context?) = "test-device"
    override fun getDeviceIdEncryptType() = SecurityType.NONE
    override fun getAppInfo(context: Context?) = "nbook|1.0"
    override fun getAppBuildOption() = "dev"
    override fun getLoginMockApiBaseUrl() = loginBaseUrl
}

/** An id token as the server issues it: base64url header.payload.signature. */
fun idToken(claims: JsonObject): String {
    fun part(text: String) = Base64.encodeToString(
        text.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
    )
    return part("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + "." + part("signature")
}

/**
 * As in a new process: OpenIdManager builds its interface again from the name init stores (an
 * earlier test in the same sandbox may have left another one cached).
 */
fun newProcessOpenIdManager() {
    OpenIdManager::class.java.getDeclaredField("openIdInterface").apply { isAccessible = true }.set(OpenIdManager, null)
}
