/*
 * Encrypts and decrypts an id token with AES-256 in CBC mode. The key is derived by PBKDF2 from
 * the fixed keyAlias text and a salt. getEncryptedIdToken draws a new salt and IV from the shared
 * SecureRandom, derives the key through getKey and packs salt, IV and ciphertext into one string.
 * getDecryptedIdToken splits that string and rederives the same key from the stored salt. Every
 * failure is logged and yields an empty string, not an exception.
 */
package com.velnoren.library.openid.security.keystore

import android.util.Base64
import com.velnoren.library.openid.util.OpenIdLogUtil
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object AES256Cipher {
  private const val KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1"
  private const val CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding"
  private const val KEY_LENGTH = 256
  private const val SALT_LENGTH = 8
  private const val ITERATION_COUNT = 1000
  private const val DELIMITER = "]"

  private var keyAlias = "PrivateKeyOpenId"

  private val random = SecureRandom()

  private fun generateIv(length: Int): ByteArray {
    val iv = ByteArray(length)
    random.nextBytes(iv)
    return iv
  }

  private fun generateSalt(): ByteArray {
    val salt = ByteArray(SALT_LENGTH)
    random.nextBytes(salt)
    return salt
  }

  /**
   * Runs 1000 PBKDF2 rounds over keyAlias and the salt to get 256 bits (32 bytes), then rewraps
   * them as an "AES" key so the AES cipher accepts it. The same salt always gives the same key,
   * which is what lets decryption work. Returns null on any failure.
   */
  private fun getKey(salt: ByteArray): SecretKey? {
    var key: SecretKey? = null

    try {
      val keySpec = PBEKeySpec(keyAlias.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH)
      val factory = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM)

      key = factory.generateSecret(keySpec)
      key = SecretKeySpec(key.encoded, "AES")
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
      key = null
    }

    return key
  }

  fun getDecryptedIdToken(encryptedIdToken: String, tag: String): String {
    if(encryptedIdToken.isEmpty()) {
      return ""
    }
    // Expects the three Base64 parts written by getEncryptedIdToken; with fewer parts the indexing
    // below throws, is caught, and "" is returned.
    val encryptedList = encryptedIdToken.split(DELIMITER)
    var decryptedIdToken = ""

    try {
      val salt: ByteArray = Base64.decode(encryptedList[0], Base64.DEFAULT)
      val iv: ByteArray = Base64.decode(encryptedList[1], Base64.DEFAULT)
      val encryptedMessageBytes: ByteArray = Base64.decode(encryptedList[2], Base64.DEFAULT)

      val key = getKey(salt)
      if(key != null) {
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        val ivSpec = IvParameterSpec(iv)

        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        decryptedIdToken = String(cipher.doFinal(encryptedMessageBytes), Charsets.UTF_8)
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
    }

    return decryptedIdToken
  }

  fun getEncryptedIdToken(idToken: String, tag: String): String {
    if(idToken.isEmpty()) {
      return ""
    }
    var encryptedIdToken = ""
    val salt = generateSalt()

    try {
      val key = getKey(salt)

      if(key != null) {
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        // blockSize is 16 for AES, so the IV is 16 random bytes.
        val iv = generateIv(cipher.blockSize)

        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))

        val encryptedMessageBytes = cipher.doFinal(idToken.toByteArray(Charsets.UTF_8))
        // "]" is not a Base64 character, so it splits the parts unambiguously; an 8-byte salt, for
        // example, becomes 12 Base64 characters plus a line break before the first "]".
        encryptedIdToken = java.lang.String.format(
          "%s%s%s%s%s",
          Base64.encodeToString(salt, Base64.DEFAULT),
          DELIMITER,
          Base64.encodeToString(iv, Base64.DEFAULT),
          DELIMITER,
          Base64.encodeToString(encryptedMessageBytes, Base64.DEFAULT)
        )
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e("id_token keystore 암호화 실패")
    }

    return encryptedIdToken
  }
}
