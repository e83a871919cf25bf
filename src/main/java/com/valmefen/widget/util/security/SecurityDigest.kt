/*
 * Hashes a string's UTF-8 bytes with the JDK MessageDigest and returns the hash as lowercase hex.
 * encrypt picks MD5 or SHA-256 from SecurityType, and each hash method returns the input unchanged
 * if the algorithm is unavailable.
 */
package com.valmefen.widget.util.security

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SecurityDigest {

    /**
     *  문자열 암호화
     */
    fun encrypt(securityString: String, encryptType: SecurityType?): String {
        return when {
            // Empty input returns an empty string before the type is checked; a non-empty input
            // with NONE or null returns the input as is.
            securityString.isEmpty() -> ""
            encryptType == SecurityType.MD5 -> md5(securityString)
            encryptType == SecurityType.SHA256 -> sha256(securityString)
            else -> securityString
        }
    }

    /**
     *  MD5 암호화 (단순 인코딩 용도로 사용할 수 있다. 복호화 금지)
     */
    fun md5(securityString: String): String {
        var digestText = securityString
        try {
            val md: MessageDigest = MessageDigest.getInstance(SecurityType.MD5.digest)
            md.update(securityString.toByteArray(Charsets.UTF_8))
            val byteData = md.digest()
            val sb = StringBuffer()
            for (i in byteData.indices) sb.append(Integer.toHexString(0xff and byteData[i].toInt()))
            digestText = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return digestText
    }

    /**
     *  SHA256 암호화
     */
    fun sha256(securityString: String): String {
        var digestText = securityString
        try {
            val md = MessageDigest.getInstance(SecurityType.SHA256.digest)
            md.update(securityString.toByteArray(Charsets.UTF_8))
            val byteData = md.digest()
            val sb = StringBuilder()
            for (byte in byteData) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x0a becomes "0a" and every byte gives exactly two characters.
                sb.append(((byte.toInt() and 0xff) + 0x100).toString(16).substring(1))
            }
            digestText = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return digestText
    }
}
