/*
 * Biometric login constants: a public retry limit of 5, plus internal preference file and key
 * names.
 */
package com.velnoren.library.openid.biometricLogin

/**
 * 구성변수
 */
object BiometricIdConfig {
    /**
     * 생체인식 로그인 최대 시도 회수 - 5회
     */
    public const val MaxTryBiometricLoginCount = 5


    internal const val BIOMETRIC_ID_PREF_NAME = "biometricIdPreference"
    internal const val ENABLED_BIOMETRIC_LOGIN = "enabled_biometric_login"
    internal const val BIOMETRIC_LOGIN_LOCK = "biometric_login_lock"
}
