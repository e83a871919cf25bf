/*
 * Handles dot-separated tokens. It splits a token into segments, Base64url-decodes one segment
 * into UTF-8 text and parses that text into TokenPayload with Gson. The output of getBody or
 * getHeader feeds getJson, whose output feeds getTokenPayload. Each step catches its errors and
 * returns an empty string or null instead of throwing.
 */
package com.velnoren.library.openid.token

import android.util.Base64

import com.google.gson.Gson
import com.velnoren.library.openid.token.model.TokenPayload

import java.nio.charset.Charset

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object OpenIdJWTUtil {
    private fun decoded(tokenString: String): Array<String>? {
        var parts: Array<String>? = null
        try {
            // limit = 0 means no limit: "h.p.s" gives ["h","p","s"], so getBody returns "p"; a
            // token without a dot gives one part and getBody returns "".
            parts = tokenString.split(Regex("""\."""), limit = 0).toTypedArray()
        } catch (e: Exception) {
        }

        return parts
    }

    @JvmStatic
    fun getBody(token: String): String = decoded(token)?.getOrNull(1) ?: ""

    @JvmStatic
    fun getHeader(token: String): String = decoded(token)?.getOrNull(0) ?: ""

    @JvmStatic
    fun getJson(strEncoded: String): String {
        var json = ""
        try {
            val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE or Base64.NO_WRAP)
            json = String(decodedBytes, Charset.forName("UTF-8"))
        } catch (ignored: Exception) {
        }

        return json
    }

    internal fun getTokenPayload(decodedToken: String): TokenPayload? {
        var data: TokenPayload? = null
        try {
            data = Gson().fromJson(decodedToken, TokenPayload::class.java)
        } catch (e: IncompatibleClassChangeError) {

        } catch (e: Exception) {

        }

        return data
    }
}
