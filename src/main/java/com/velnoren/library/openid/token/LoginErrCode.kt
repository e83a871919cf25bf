/*
 * Holds two-character string codes that identify why a login attempt failed.
 */
package com.velnoren.library.openid.token

object LoginErrCode {
        const val UNEXIST_ACCOUNT = "01"
        const val NOT_SETTING_PASSWORD = "02"
        const val INCORRECT_PASSWORD = "03"
        const val TRY_PASSWORD_COUNT_OVER = "04"
        const val LOCKED_ACCOUNT = "05"
        const val FAIL_CHAPTCHA = "07"

}
