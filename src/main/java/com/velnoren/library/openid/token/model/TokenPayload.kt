/*
 * Gson model of token claims; every field is nullable and defaults to null, so any JSON key that
 * is missing stays null.
 */
package com.velnoren.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class TokenPayload(
    @SerializedName("access_token")
    val access_token: String? = null,

    @SerializedName("sub")
    val sub: String? = null,

    @SerializedName("mno")
    val mno: String? = null,

    @SerializedName("nm")
    val nm: String? = null,

    @SerializedName("set_cookies")
    val set_cookies: String? = null,
)
