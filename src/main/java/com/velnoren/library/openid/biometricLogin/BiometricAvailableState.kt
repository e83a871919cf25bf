/*
 * Int codes for biometric state; checkBiometricAvailable returns only 0, 1, 2 or 4.
 */
package com.velnoren.library.openid.biometricLogin

object BiometricAvailableState {
    const val Available = 0
    const val UnAvailable = 1
    const val HaveNotEnrolled = 2
    const val HaveNotEnrolledAndExistingUser = 3
    const val UnDefined = 4
    const val LockBiometric = 5
    const val UnderOsVersionNougat = 6
}
