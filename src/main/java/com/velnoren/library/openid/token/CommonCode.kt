/*
 * Holds integer codes for local request failures and two-character string codes for server result
 * status.
 */
package com.velnoren.library.openid.token

object CommonCode {
    const val RESPONSE_EXCEPTION = 1001
    const val API_EXCEPTION = 1002
    const val WRONG_PARAMETER = 1003
    const val GEN_OTP_FAIL = 1004
    const val OTP_LOGIN_FAIL = 1005

    //openid token
    const val EMPTY_TOKEN = 2001

    const val SUCCESS = "00"
    const val ERR_SERVER = "99"

}
