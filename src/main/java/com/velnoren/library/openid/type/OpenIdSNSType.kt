package com.velnoren.library.openid.type

/**
 * SNS타입
 */
object OpenIdSNSType {
    const val NAVER = "20"              //네이버
    const val KAKAO = "30"              //카카오
    const val PAYCO = "40"              //페이코
    const val GOOGLE = "50"             //구글
    const val FACEBOOK = "10"           //페이스북
    /**
     * These codes are two-digit strings, so the leading zero here must be kept.
     */
    const val INTERPARKJOIN = "00"      //회원가입
    const val MEMBER_INFO = "01"        //로그인 사용자회원인경우 회원정보얻기
}
