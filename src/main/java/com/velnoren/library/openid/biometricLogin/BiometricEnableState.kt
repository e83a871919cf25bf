/*
 * Three-state enable flag, each entry carrying a fixed Int code.
 */
package com.velnoren.library.openid.biometricLogin

enum class BiometricEnableState(val code:Int) {
    NULL(0),
    ENABLE(1),
    DISABLE(2)
}
