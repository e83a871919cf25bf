/*
 * Shared string constants for Kibana event logging: a login action, an event name built by
 * concatenation, and section ids for login, SNS login, find-id/password, join and failure screens.
 */
package com.velnoren.library.openid.kibana

object KibanaConfig {
    const val ACTION_LOGIN = "login"
    const val EVENT_BASE_INTER = "inter.event"
    /**
     * Resolves at compile time to "inter.event.click".
     */
    const val EVENT_SERVICE_INTER_CLICK = "${EVENT_BASE_INTER}.click"

    const val SECTION_ID_LOGIN_BASIC = "login_basic"
    const val SECTION_ID_LOGIN_SNS_SUCCESS = "login_success_sns"
    const val SECTION_ID_LOGIN_SUCCESS = "login_success_basic"
    const val SECTION_ID_LOGIN_KAKAO = "login_kakao"
    const val SECTION_ID_LOGIN_NAVER = "login_naver"
    const val SECTION_ID_LOGIN_FACEBOOK = "login_facebook"
    const val SECTION_ID_FIND_ID = "find_id"
    const val SECTION_ID_FIND_PW = "find_pw"
    const val SECTION_ID_JOIN = "memberjoin"
    const val SECTION_ID_LOGIN_FAILED = "login_fail_"
}
