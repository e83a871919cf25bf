/*
 * Callback reporting whether biometric login ended up enabled or disabled.
 */
package com.velnoren.library.openid.biometricLogin.listener

interface InterparkBiometricLoginEnableListener {
    fun onEnable()
    fun onDisable()
}
