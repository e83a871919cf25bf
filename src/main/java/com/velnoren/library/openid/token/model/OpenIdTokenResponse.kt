/*
 * Gson model of the token endpoint reply: code and message are always present, while the ID token
 * and target URL are optional.
 */
package com.velnoren.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class OpenIdTokenResponse(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("idToken")
    val idToken: String? = null,
    @SerializedName("dormTargetUrl")
    val dormTargetUrl: String? = null
)
