package com.velnoren.library.openid.biometricLogin.listener

/**
 * Implementers must override all five methods. InterparkBiometricLoginListener supplies empty
 * defaults for them.
 */
interface InterparkBiometricAuthorizationListener {

    /**
     * 생체 인증 실패
     * @param errorMessage String?, 에러 메세지
     * @param tryBiometricLoginCount Int, 현재 생체 인증 시도 횟수
     * @param maxTryBiometricLoginCount Int, 생체 인증 로그인 최대 시도 횟수
     */
    fun failAuth(errorMessage: String?, tryBiometricLoginCount: Int, maxTryBiometricLoginCount: Int)

    fun isLockAuth(maxTryBiometricLoginCount: Int)
    fun isPermanentLockAuth()
    fun isTimeOutAuth(errorMessage: String?)
    fun isCancelAuth()
}
