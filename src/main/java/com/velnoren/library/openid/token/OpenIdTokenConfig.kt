/*
 * String keys, each identical to its constant name, for saved ID tokens, login type and agreement
 * flags.
 */
package com.velnoren.library.openid.token

object OpenIdTokenConfig {
    const val SNS_LOGIN_TP = "SNS_LOGIN_TP"
    const val SAVED_CURRENT_ENCRYPTED_ID_TOKEN = "SAVED_CURRENT_ENCRYPTED_ID_TOKEN"
    const val SAVED_CURRENT_ID_TOKEN = "SAVED_CURRENT_ID_TOKEN"
    const val MEMBER_MARKETING_AGREE = "MEMBER_MARKETING_AGREE"
    const val AGREE_AUTO_LOGIN = "AGREE_AUTO_LOGIN"
}
