package com.velnoren.library.openid.security

/**
 * Digest choices, each holding the algorithm name passed to MessageDigest.getInstance; NONE
 * carries an empty name.
 */
enum class SecurityType(val digest: String) {
    NONE(""),
    MD5("MD5"),
    SHA256("SHA-256"),
}
