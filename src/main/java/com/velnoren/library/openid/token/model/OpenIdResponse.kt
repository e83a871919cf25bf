package com.velnoren.library.openid.token.model

import java.io.Serializable

/**
 * BOT 응답 모델
 *
 * @param code 응답코드
 * @param message 응답메시지
 * @param member 회원정보
 * @param dormTargetUrl 휴면계정 대상 URL
 * @param otp OTP
 */
data class OpenIdResponse(
    val code   : String? = null,
    val message: String? = null,
    var member: OpenIdMember? = null,
    var dormTargetUrl: String? = null,
    var otp: String? = null
) : Serializable {
    /**
     * Printing member calls OpenIdMember.toString, which decrypts cookie values.
     */
    override fun toString(): String {
        return "OpenIdResponse(code=$code, message=$message, member=$member, dormTargetUrl=$dormTargetUrl, otp=$otp)"
    }
}
