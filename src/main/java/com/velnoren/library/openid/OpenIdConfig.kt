/*
 * Holds the shared values of the OpenID module: intent and query keys, cookie and preference
 * names, alert labels, and server addresses. The three host getters read buildOption each time
 * they are read, and every endpoint getter builds on one of them, so a change to buildOption
 * affects all later reads. A URL string that was read earlier keeps its old host. buildOption and
 * IS_OPENID_LOGIN are the only mutable values here.
 */
package com.velnoren.library.openid

import kotlin.jvm.JvmField

/**
 * OpenID(Common) 에서 사용하는 Config 파일
 */
object OpenIdConfig {
    const val HTTP_ONLY = "HttpOnly"
    const val URL = "url"
    const val UTF_8 = "UTF-8"
    const val EUC_KR = "EUC-KR"

    // 로그인 연동
    const val LOGIN_GATE = "m.shop.shopmall.example/gate/login"
    /**
     * These gate and account addresses hold only host and path with no scheme, unlike the https
     * hosts the getters below return.
     */
    const val LOGOUT_GATE = "m.shop.shopmall.example/gate/logout"
    const val LOGIN_ACCOUNT = "shopsign.shopmall.example/authorize"
    const val LOGIN_ACCOUNT_OAUTH = "shopsign.shopmall.example/oauth/authorize"
    const val LOGOUT_ACCOUNTS = "shopsign.shopmall.example/logout"

    // OPENID INTENT KEY
    const val OPENID_SCHEME = "interparkopenid"
    const val INTERFACE_NAME = "INTERFACE_NAME"
    const val LOGIN_DATA = "LOGIN_DATA"
    const val SNS_TYPE = "SNS_TYPE"
    const val PMD_SEQ = "PMD_SEQ"
    const val GO_TO_EVENT = "GO_TO_EVENT"
    const val MOVE_TO_HOME = "MOVE_TO_HOME"
    /**
     * Same text as URL above, but a separate constant, so changing one leaves the other as it is.
     */
    const val QUERY_PARAM_URL = "url"
    const val QUERY_PARAM_SNS_LOGIN_OTP = "otp"
    const val QUERY_PARAM_SNS_LOGIN_SNS_TP = "snsTp"

    /**
     * Kept as the string "00", so the leading zero stays when it is used as a query value.
     */
    const val SNS_LOGIN_SNS_TP_DEFAULT = "00"
    const val HOME = "home"
    const val GOTO = "goto"
    const val CLOSE = "close"
    const val WITHDRAW = "withdraw"
    const val EXTERNAL = "external"
    const val SNS_LOGIN = "sns"

    // 로그인 확인 비교 키
    const val LIB_OPEN_ID = "openID"

    const val SECTION_TYPE = "SECTION_TYPE"
    const val IS_WITHDRAW = "IS_WITHDRAW"
    @JvmField
    var IS_OPENID_LOGIN = false

    // Url Params
    const val PARAM_RETURN_URL = "retUrl"
    const val PARAM_ORIGIN = "origin"

    // Cookie Key
    enum class CookieKey(val key: String) {
        /**
         * Each key is the exact cookie name. PMD_SEQ here has the same text as the PMD_SEQ intent
         * key above.
         */
        INTERPARK_SNO("q_interparkSNO"),
        TEMP_INTERPARK_GUEST("q_tempinterparkGUEST"),
        ID_TOKEN("q_id_token"),
        CPTH("q_cpth"),
        APP_INFO("appInfo"),
        PMD_SEQ("PMD_SEQ"),
    }

    // Common Preference
    const val OPENID_PREF_NAME = "openIdPreference"
    const val OPENID_ENCRYPT_PREF_NAME = "openIdEncryptPreference"

    // Common Preference Key
    const val DEVICE_ID = "DEVICE_ID"
    const val APP_INFO = "APP_INFO"
    const val INTERNAL_STORAGE_TOKEN = "INTERNAL_STORAGE_TOKEN"
    const val INTERNAL_STORAGE_ENCRYPTED_TOKEN = "INTERNAL_STORAGE_ENCRYPTED_TOKEN"

    // 에러코드
    const val DORM_TARGET_ERR = 1000

    // Web Alert
    const val ALERT_OK_BUTTON = "확인"
    const val ALERT_CANCEL_BUTTON = "취소"
    const val WEB_ALERT_TITLE = "샘플몰 쇼핑"
    /**
     * The leading dot is the cookie Domain form, which matches every host under that domain.
     */
    const val INTERPARK_HOST = ".shopmall.example"

    // 웹뷰 사용 요청 코드
    const val REQ_USE_WEBVIEW = 102

    // 연동서버 HOST, 환경별 값
    /**
     * 연동서버 API Host
     */
    val apisHost: String
        get() = when (buildOption) {
            // DEV and STG get prefixed hosts; PRD, the default, falls to else and gets the
            // production host.
            AppBuildOption.DEV -> "https://dev-shop-signapi.shopmall.example" // 개발
            AppBuildOption.STG -> "https://stg-shop-signapi.shopmall.example" // 스테이징
            else -> "https://shop-signapi.shopmall.example" // 상용
        }

    /**
     * 구회원 서버
     */
    val incorpHost: String
        get() = when (buildOption) {
            AppBuildOption.DEV -> "https://dev-shop-member.shopmall.example" // 개발
            AppBuildOption.STG -> "https://stg-shop-member.shopmall.example" // 스테이징
            else -> "https://shop-member.shopmall.example" // 상용
        }

    /**
     * 회원 프론트 서버
     */
    val memberFrontHost: String
        get() = when (buildOption) {
            AppBuildOption.DEV -> "https://dev-commerce-member.shopmall.example" // 개발
            AppBuildOption.STG -> "https://stg-commerce-member.shopmall.example" // 스테이징
            else -> "https://commerce-member.shopmall.example" // 상용
        }

    /**
     * 구회원서버 EndPoint
     */
    val FACEBOOK_AUTH: String
        get() = "$incorpHost/member/login.do?_method=loginFacebookAuth"

    /**
     * 구회원 서버 연동 로그인 엔드포인트
     */
    val NAVER_AUTH: String
        get() = "$incorpHost/member/login.do?_method=loginNaverAuth"

    val KAKAO_AUTH: String
        get() = "$incorpHost/member/login.do?_method=loginKakaoAuth"

    /**
     * Of the social login endpoints here, only this one adds the extra tp=loginForClause
     * parameter.
     */
    val PAYCO_AUTH: String
        get() = "$incorpHost/member/login.do?_method=loginPaycoAuth&tp=loginForClause"

    val GOOGLE_AUTH: String
        get() = "$incorpHost/member/login.do?_method=loginGoogleAuth"

    val MEMBER_INFO_EDIT: String
        get() = "$incorpHost/member/memberjoin.do?_method=upMemberFront"
    val MEMBER_WITHDRAW: String
        get() = "$incorpHost/member/memberjoin.do?_method=memberInfoWithdrawalGuide"
    /**
     * Of the member pages, only this one uses memberFrontHost; the rest use incorpHost.
     */
    val INTERPARK_JOIN: String
        get() = "$memberFrontHost/signup" // 회원가입
    val INTERPARK_FIND_ID: String
        get() = "$incorpHost/member/matchid.do?_method=initialPopUp" // 아이디 찾기
    val INTERPARK_FIND_PASSWORD: String
        get() = "$incorpHost/member/matchpwd.do?_method=initialPopUp" // 비밀번호 찾기
    val INTERPARK_CAPTCHA_APIS_HOST: String
        get() = "$apisHost/cpt" // Captcha 연동

    // 서버 구분 값
    enum class AppBuildOption(val option: String) {
        /**
         * option holds lowercase text such as "stg"; nothing here turns that text back into an
         * entry.
         */
        DEV("dev"), STG("stg"), PRD("prd")
    }

    /**
     * OpenID(COMMON) 에서 사용할 서버 BuildType 설정
     */
    var buildOption = AppBuildOption.PRD
}
