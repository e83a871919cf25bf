/*
 * Callback for biometric authentication results; only onAuthenticated, onError and keystoreError
 * must be implemented, others default to no-ops.
 */
package com.velnoren.library.openid.biometricLogin.listener

interface InterparkBiometricAuthCallback {
    fun onAuthenticated()
    fun incorrectBiometric() {}
    fun lockOut() {}
    fun lockOutPermanent() {}
    fun onError(errorMessage: String?)
    fun timeOut(errorMessage: String?) {}
    fun keystoreError()
    fun cancel() {}
}
