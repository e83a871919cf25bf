/*
 * Encrypts and decrypts an id token with an RSA key pair kept in the Android Key Store under an
 * alias derived from the package name. getKeyStore sets the shared keyAlias and creates the pair
 * on first use, and getPublicKey and getPrivateKey call it before reading the alias. Encryption
 * encrypts 500-character chunks with the public key and joins the Base64 blocks with "~".
 * Decryption reverses this with the private key, and failures yield "".
 */
package com.velnoren.library.openid.security.keystore

import android.content.Context
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import com.velnoren.library.openid.util.OpenIdLogUtil
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

object RSACipher {
  private const val KEY_STORE_PROVIDER = "AndroidKeyStore"
  private const val CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding"
  private const val SPLIT_CHAR = "~"

  private var keyAlias = ""

  /**
   * [About]  패키지명에서 "prod", "dev"를 제거한 값을 alias로 사용하여 Android Key Store를 로드
   *          해당 alias의 키가 없으면 새로 생성
   * @param   context : null 일 경우 null 반환
   * @return  [성공] 로드된 KeyStore
   *          [실패] null
   */
  private fun getKeyStore(context: Context?): KeyStore? {
    if(context == null) return null
    var ret: KeyStore? = null

    // Removes every "prod" and "dev" substring, so package names differing only by these
    // substrings map to the same alias.
    context.packageName.run {
      replace("prod", "").replace("dev", "")
    }.run {
      keyAlias = this
    }
    try {
      KeyStore.getInstance(KEY_STORE_PROVIDER).apply {
        load(null)
        // Generates the pair only when the alias is missing; if generation fails, initialize logs
        // it and the store is still returned.
        if(!containsAlias(keyAlias)) initialize(context = context)
        ret = this
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
    }
    return ret
  }

  /**
   * [About]  getPublicKey 구분값에 따라 키체인에서 비밀키를 반환
   * @return  first : 비밀키(없거나 실패 시 null)
   *          second : getPublicKey 구분값
   *          0. 비밀키 엔트리에서 조회
   *          1. alias 키로 조회
   */
  private fun getPrivateKey(context: Context?): Pair<Key?, Int> {
    // The mode from getPublicKey picks the lookup: 0 reads the PrivateKeyEntry, 1 asks getKey for
    // the alias.
    val userPublicKey = getPublicKey(context).second
    val keyStore = getKeyStore(context)
    var key: Key? = null
    when(userPublicKey) {
      0 -> try {
        key = (keyStore?.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry)?.privateKey
      } catch (e: Exception) {
        OpenIdLogUtil.e(e)
      }
      1 -> try {
        key = keyStore?.getKey(keyAlias, null) as? PrivateKey
      } catch (e: Exception) {
        OpenIdLogUtil.e(e)
      }
    }
    return Pair(key, userPublicKey)
  }

  /**
   * [About]  키체인에서 공개키를 반환
   * @return  first : 공개키(없거나 실패 시 null)
   *          second : 0. 비밀키 엔트리의 인증서에서 조회(또는 인증서 조회 실패)
   *                   1. 인증서에서 조회
   */
  private fun getPublicKey(context: Context?): Pair<Key?, Int> {
    val keyStore = getKeyStore(context)
    // Drops to 0 only when the alias holds a PrivateKeyEntry or the certificate fallback also
    // throws; a null key store keeps 1.
    var isPrivateKeyStore = 1
    var publicKey: Key? = null

    try {
      val entry = keyStore?.getEntry(keyAlias, null)
      if (entry is KeyStore.PrivateKeyEntry) {
        publicKey = entry.certificate.publicKey
        isPrivateKeyStore = 0
      } else if (keyStore != null) {
        keyStore.getCertificate(keyAlias)?.let { publicKey = it.publicKey }
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
      if (keyStore != null) {
        try {
          keyStore.getCertificate(keyAlias)?.let { publicKey = it.publicKey }
        } catch (e1: Exception) {
          OpenIdLogUtil.e(e1)
          isPrivateKeyStore = 0
        }
      }
    }
    return Pair(publicKey, isPrivateKeyStore)
  }

  private fun initialize(context: Context) {
    try {
      val now = Calendar.getInstance()
      // The self-signed certificate is valid for 25 years from now.
      val end = Calendar.getInstance().apply { add(Calendar.YEAR, 25) }

      KeyPairGenerator.getInstance("RSA", KEY_STORE_PROVIDER).apply {
        initialize(KeyPairGeneratorSpec.Builder(context).apply {
          setKeySize(4096)
          setAlias(keyAlias)
          setSubject(X500Principal("CN=${keyAlias}"))
          setSerialNumber(BigInteger.ONE)
          setStartDate(now.time)
          setEndDate(end.time)
        }.build())
      }.generateKeyPair()
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
    }
  }

  fun getDecryptedIdToken(context: Context?, encryptedIdToken: String, tag: String): String {
    if(encryptedIdToken.isEmpty()) {
      return ""
    }
    try {
      // A null private key skips this block and falls through to return "".
      getPrivateKey(context).first?.let { key ->
        val idToken = StringBuffer()
        // Each "~"-separated block is decrypted on its own and the plaintexts are concatenated in
        // order.
        encryptedIdToken.split(SPLIT_CHAR).forEach {
          val cipher: Cipher = Cipher.getInstance(CIPHER_ALGORITHM)
          cipher.init(Cipher.DECRYPT_MODE, key)
          val decryptedBytes = cipher.doFinal(Base64.decode(it.toByteArray(charset = Charsets.UTF_8), Base64.DEFAULT))
          idToken.append(String(decryptedBytes, Charsets.UTF_8))
        }
        return idToken.toString().trim()
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e(e)
    }
    return ""
  }

  fun getEncryptedIdToken(context: Context?, idToken: String, tag: String): String {
    if(idToken.isEmpty()) {
      return ""
    }
    var encryptedIdToken = ""
    // A 4096-bit key with PKCS#1 padding takes at most 512 − 11 = 501 bytes per block, and a
    // 500-character ASCII chunk is 500 bytes. A 1200-character token, for example, gives chunks of
    // 500, 500 and 200.
    val chunks = idToken.chunked(500)

    try {
      getPublicKey(context).first?.let { key ->
        chunks.map {
          val encryptedMessageBytes = it.toByteArray(charset = Charsets.UTF_8)

          val cipher: Cipher = Cipher.getInstance(CIPHER_ALGORITHM)
          cipher.init(Cipher.ENCRYPT_MODE, key)

          // Each 512-byte block becomes 683 unpadded Base64 characters. Without NO_WRAP the
          // encoder also inserts line breaks, and trim drops the trailing one.
          Base64.encodeToString(cipher.doFinal(encryptedMessageBytes), Base64.NO_PADDING).trim()
        }.let{
          encryptedIdToken = it.joinToString(SPLIT_CHAR)
        }
      }
    } catch (e: Exception) {
      OpenIdLogUtil.e("id_token keystore 암호화 실패")
    }

    return encryptedIdToken
  }
}
