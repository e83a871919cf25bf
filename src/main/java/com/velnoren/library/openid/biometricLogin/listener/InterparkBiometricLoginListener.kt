package com.velnoren.library.openid.biometricLogin.listener

import com.velnoren.library.openid.token.model.OpenIdResponse

/**
 * Every method has an empty body, so callers override only the events they handle. This includes
 * the authorization listener methods.
 */
open class InterparkBiometricLoginListener: InterparkBiometricAuthorizationListener {

    /**
     * 생체 인식 활성화 불가
     */
    open fun unAvailableBiometric(unAvailableCode: Int) {}

    /**
     * 생체 인식 성공(생체 인식 활성화 가능)
     * 생체 인식 체킹용
     */
    open fun successBiometric() {}

    /**
     * 생체 인식 실패(생체 인식 사용 불가)
     * 생체 인식 체킹용
     */
    open fun failBiometric() {}

    /**
     * 생체 인식 성공
     */
    open fun successAuth() {}

    /**
     * 생체 인식 실패
     * @param errorMessage String?, 에러 메세지
     * @param tryBiometricLoginCount Int, 현재 생체 인증 시도 횟수
     * @param maxTryBiometricLoginCount Int, 생체 인증 로그인 최대 시도 횟수
     */
    override fun failAuth(errorMessage: String?, tryBiometricLoginCount: Int, maxTryBiometricLoginCount: Int) {}


    /**
     * 생체 로그인 비활성화
     */
    open fun disableBiometricLogin(){}

    override fun isLockAuth(maxTryBiometricLoginCount: Int) {}

    override fun isPermanentLockAuth() {}

    override fun isTimeOutAuth(errorMessage: String?) {}

    override fun isCancelAuth() {}

    /**
     * 토큰이 없음(생체 로그인 미설정)
     */
    open fun notFoundToken(){}

    /**
     * 생체 인증 로그인 성공
     */
    open fun successLogin(response: OpenIdResponse?) {}

    /**
     * 생체 인증 로그인 실패
     */
    open fun failLogin(errorCode: Int) {}
}
