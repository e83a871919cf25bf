package com.velnoren.library.openid.token.model

import com.google.gson.annotations.SerializedName

/**
 * OTP 발급 응답 모델
 *
 * @param code 응답코드
 * @param message 응답메시지
 * @param otp OTP
 */
data class LoginOtp(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("otp")
    val otp: String? = null
)
