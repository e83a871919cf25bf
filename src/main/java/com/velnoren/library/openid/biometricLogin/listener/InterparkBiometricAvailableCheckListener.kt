package com.velnoren.library.openid.biometricLogin.listener

/**
 * 사용 가능 여부를 받는 콜백
 */
interface InterparkBiometricAvailableCheckListener {
    /**
     * enableBiometric is nullable, so a third, unset state can be passed besides true and false.
     */
    fun isAvailableBiometric(enableBiometric: Boolean?)
    fun unAvailableBiometric(unAvailableCode: Int)
}
