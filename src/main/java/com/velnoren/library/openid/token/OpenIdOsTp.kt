/*
 * Maps platform types to single-digit string codes "0" to "2".
 */
package com.velnoren.library.openid.token

enum class OpenIdOsTp(val tp: String) {
    OS_PC("0"),
    OS_MWEB("1"),
    OS_APP("2")
}
