/*
 * Turns a string into a lowercase hex digest of its UTF-8 bytes, with encrypt dispatching on
 * SecurityType to md5 or sha256. Each digest method gets a fresh MessageDigest. On
 * NoSuchAlgorithmException it prints the trace and returns the input unchanged.
 */
package com.velnoren.library.openid.security

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SecurityDigest {
    fun encrypt(securityString: String, encryptType: SecurityType?): String {
        // Empty input short-circuits to "" without hashing.
        if (securityString.isEmpty()) return ""

        return when (encryptType) {
            SecurityType.MD5 -> md5(securityString)
            SecurityType.SHA256 -> sha256(securityString)
            else -> securityString
        }
    }

    fun md5(securityString: String) : String {
        return try {
            with(MessageDigest.getInstance(SecurityType.MD5.digest)) {
                this.update(securityString.toByteArray(Charsets.UTF_8))
                this.digest().let { byte ->
                    val stringBuffer = StringBuffer()
                    for (i in byte.indices) {
                        // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes "ff"
                        // rather than a negative hex string.
                        stringBuffer.append(Integer.toHexString(0xFF and byte[i].toInt()))
                    }

                    stringBuffer.toString()
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            securityString
        }
    }

    fun sha256(securityString: String) : String {
        return try {
            with(MessageDigest.getInstance(SecurityType.SHA256.digest)) {
                this.update(securityString.toByteArray(Charsets.UTF_8))
                this.digest().let { byte ->
                    val stringBuilder = StringBuilder()
                    for (i in byte.indices) {
                        // Adding 0x100 forces three hex digits, and substring(1) keeps the last
                        // two, so each byte yields exactly two characters: 0x0A gives "10a" then
                        // "0a", and -1 gives 255+256=511, "1ff", then "ff".
                        stringBuilder.append(
                            ((byte[i].toInt() and 0xFF) + 0x100)
                                .toString(16)
                                .substring(1)
                        )
                    }

                    stringBuilder.toString()
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            securityString
        }
    }
}
