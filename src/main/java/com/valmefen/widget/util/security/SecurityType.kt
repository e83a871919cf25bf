package com.valmefen.widget.util.security

/**
 * digest holds the algorithm name that SecurityDigest passes to MessageDigest.getInstance.
 */
enum class SecurityType(val digest: String) {
    NONE(""),
    MD5("MD5"),
    SHA256("SHA-256")
}
