/*
 * Callback for enabling biometric login mid-session, also reporting denied permission or an
 * unavailability code.
 */
package com.velnoren.library.openid.biometricLogin.listener

interface InterparkBiometricLoginEnableWhileLoggedInListener {
    fun permissionDenied()
    fun onEnable()
    fun onDisable()
    fun unAvailableBiometric(unAvailableCode: Int)
}
