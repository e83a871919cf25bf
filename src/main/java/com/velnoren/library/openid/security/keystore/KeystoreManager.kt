package com.velnoren.library.openid.security.keystore

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.velnoren.library.openid.util.OpenIdLogUtil
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object KeystoreManager {
  private const val KEY_STORE_PROVIDER = "AndroidKeyStore"
  private const val CIPHER_ALGORITHM_BIOMETRIC = "AES/CBC/PKCS7Padding"
  private const val KEY_BIOMETRIC_SECRET = "InterparkBiometricKey"

  /**
   * [About]  Retrieve the biometric key from the Android KeyStore, creating it first if it does not exist.
   * @return  The stored secret key; throws if it cannot be loaded.
   */
  @RequiresApi(Build.VERSION_CODES.M)
  private fun getBiometricSecretKey(): SecretKey {
    KeyStore.getInstance(KEY_STORE_PROVIDER).apply {
      load(null)
      if (!containsAlias(KEY_BIOMETRIC_SECRET)) {
        initBiometricSecretKey()
      }

      return getKey(KEY_BIOMETRIC_SECRET, null) as SecretKey
    }
  }

  /**
   * [About]  Create an AES key in the AndroidKeyStore that requires biometric user authentication
   *  and is invalidated by new biometric enrollment (API 24+).
   *
   * setUserAuthenticationValidityDurationSeconds(-1)
   *  - below API 30: authentication is required for every use of the key
   * setUserAuthenticationParameters(0, AUTH_BIOMETRIC_STRONG)
   *  - API 30+: strong biometric authentication for every use of the key
   */
  @RequiresApi(Build.VERSION_CODES.M)
  private fun initBiometricSecretKey() {
    try {
      KeyGenParameterSpec.Builder(
        KEY_BIOMETRIC_SECRET, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
      ).apply {
        setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        setUserAuthenticationRequired(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          setUserAuthenticationParameters(
            0,
            KeyProperties.AUTH_BIOMETRIC_STRONG
          )
        } else setUserAuthenticationValidityDurationSeconds(-1)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          setInvalidatedByBiometricEnrollment(true)
        }
      }.run {
        KeyGenerator.getInstance(
          KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_PROVIDER
        ).apply {
          init(build())
        }
      }.generateKey()
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
    }
  }

  /**
   * [About]  Returns an AES/CBC/PKCS7Padding cipher initialized for encryption with the biometric key,
   *  which requires user authentication before use.
   *  - getBiometricSecretKey() : Retrieve keys from Android KeyStore
   * @return [Null]  Failure
   *        [Not null] Success
   */
  @RequiresApi(Build.VERSION_CODES.N)
  fun getBiometricCipher() = try {
    Cipher.getInstance(CIPHER_ALGORITHM_BIOMETRIC).apply {
      init(Cipher.ENCRYPT_MODE, getBiometricSecretKey())
    }
  } catch (e: Exception) {
    OpenIdLogUtil.e(e)
    null
  }

  fun getDecryptedIdToken(context: Context?, encryptedIdToken: String, tag: String) =
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AES256Cipher.getDecryptedIdToken(encryptedIdToken, tag)
    } else {
      RSACipher.getDecryptedIdToken(context, encryptedIdToken, tag)
    }

  fun getEncryptedIdToken(context: Context?, idToken: String, tag: String) =
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AES256Cipher.getEncryptedIdToken(idToken, tag)
    } else {
      RSACipher.getEncryptedIdToken(context, idToken, tag)
    }
}
