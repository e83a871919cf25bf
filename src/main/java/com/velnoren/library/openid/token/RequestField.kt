/*
 * Shared request field names for calls to the Id server, plus the prefix placed before a token
 * value.
 */
package com.velnoren.library.openid.token

/**
 * Id 서버와의 통신에서 필요로 하는 공통 필드들을 따로 정의하였다.
 */
object RequestField {
    const val ID_TOKEN = "idToken"
    const val ACCESS_TOKEN = "accessToken"
    const val MEM_NO = "memNo"
    const val RETURN_URL = "retUrl"

    const val MEMBER_ID = "memId"
    const val MEMBER_PASSWORD = "memPwd"
    const val CLIENT_ID = "clientId"
    const val CPTH = "cpth"
    const val SNS_TP = "snsTp"
    const val OS_TYPE = "osTp"
    const val PC_ID = "pcId"
    const val AUTO_LOGIN_YN = "autoLoginYn"
    const val OTP = "otp"
    const val CAPTCHA_TEXT = "captchaText"

    /**
     * Ends in a space so the token can be appended directly, e.g. "Bearer " + token.
     */
    const val PREFIX_USERINFO_AUTH = "Bearer "
}
