/*
 * Keeps the OpenID id token and a few login settings on the device. Every token write goes to
 * three places: EncryptedSharedPreferences on API 23 and up, a Keystore-encrypted copy, and a
 * seed-key-encrypted copy, the last two in the plain "openIdPreference" file. Reads try those
 * three in the same order and stop at the first non-empty value. There are two independent token
 * slots, current and biometric, each with its own keys built from the package name. Only the
 * current token is cached in memory: setCurrentIdToken fills the cache and removeIdToken clears
 * it.
 */
package com.velnoren.library.openid.token

import android.content.Context
import android.os.Build
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.security.keystore.KeystoreManager
import com.velnoren.library.openid.util.OpenIdLogUtil

/**
 * 로컬에 저장된 id 토큰을 관리할 수 있다.
 * 보안저장소(EncryptedSharedPreferences), Keystore, 시드 키 방식으로 각각 저장한다.
 */
object OpenIdTokenPref {
    /**
     * In-memory copy of the current token; an empty string means not yet known, so
     * getCurrentIdToken goes back to storage.
     */
    private var mIdToken: String = ""

    /**
     * Base key of the biometric slot, e.g. package "com.example.app" gives
     * "com.example.app_INTERNAL_STORAGE_ENCRYPTED_TOKEN"; the Keystore and seed copies append
     * "_keystore" and "_seed" to it.
     */
    private fun bioEncryptedKey(context: Context): String {
        val packageName = context.packageName
        return "${packageName}_INTERNAL_STORAGE_ENCRYPTED_TOKEN"
    }

    private fun bioEncryptedKeystoreKey(context: Context): String {
        return "${bioEncryptedKey(context)}_keystore"
    }

    private fun bioEncryptedSeedKey(context: Context): String {
        return "${bioEncryptedKey(context)}_seed"
    }

    /**
     * Base key of the current-token slot, e.g. "com.example.app_SAVED_CURRENT_ENCRYPTED_ID_TOKEN";
     * its Keystore and seed copies append "_keystore" and "_seed".
     */
    private fun encryptedKey(context: Context): String {
        val packageName = context.packageName
        return "${packageName}_SAVED_CURRENT_ENCRYPTED_ID_TOKEN"
    }

    private fun encryptedKeystoreKey(context: Context): String {
        return "${encryptedKey(context)}_keystore"
    }

    private fun encryptedSeedKey(context: Context): String {
        return "${encryptedKey(context)}_seed"
    }

    /**
     * Second step of the current-token read chain: a missing key gives "", which is still passed
     * to KeystoreManager, and an empty result sends the caller on to the seed copy.
     */
    private fun getCurrentIdTokenByKeystore(context: Context, tag: String): String {
        var currentIdToken = ""
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        val savedIdToken = prefs.getString(encryptedKeystoreKey(context), "") ?: ""
        currentIdToken = KeystoreManager.getDecryptedIdToken(context, savedIdToken, "getCurrentIdToken :: $tag")
        return currentIdToken
    }

    private fun getCurrentIdTokenBySeed(context: Context, tag: String): String {
        var currentIdToken: String
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        val savedIdToken = prefs.getString(encryptedSeedKey(context), "") ?: ""
        // Decrypts with the app seed key and UTF-8, the same key and charset the seed writers use,
        // so the two must stay in step.
        currentIdToken = OpenIdManager.decrypt(savedIdToken, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
        return currentIdToken
    }

    /**
     * Biometric-slot counterpart of getCurrentIdTokenByKeystore, reading the "_keystore" entry of
     * the biometric key family.
     */
    private fun getIdTokenByBiometricLoginByKeystore(context: Context): String {
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        val savedIdToken = prefs.getString(bioEncryptedKeystoreKey(context), "") ?: ""
        return KeystoreManager.getDecryptedIdToken(context, savedIdToken, "getIdTokenByBiometricLoginByKeystore")
    }

    private fun getIdTokenByBiometricLoginBySeed(context: Context): String {
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        val savedIdToken = prefs.getString(bioEncryptedSeedKey(context), "") ?: ""
        return OpenIdManager.decrypt(savedIdToken, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
    }

    /**
     * Any exception is logged and swallowed so the seed copy is still written afterwards; on
     * failure the key keeps whatever value it held before. apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private fun setCurrentIdTokenByKeystore(context: Context, idToken: String, tag: String) {
        try {
            val encryptedIdToken = KeystoreManager.getEncryptedIdToken(context, idToken, "setCurrentIdToken :: $tag")
            val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            prefs.edit()
                .putString(encryptedKeystoreKey(context), encryptedIdToken)
                .apply()
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
    }

    /**
     * Same pattern as the Keystore writer, but the seed-encrypted token goes under the "_seed" key
     * of the current slot.
     */
    private fun setCurrentIdTokenBySeed(context: Context, idToken: String) {
        try {
            val encryptedIdToken = OpenIdManager.encrypt(idToken, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
            val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            prefs.edit()
                .putString(encryptedSeedKey(context), encryptedIdToken)
                .apply()
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
    }

    /**
     * Seed copy for the biometric slot; independent of the current slot, so removeIdToken leaves
     * it in place.
     */
    private fun setIdTokenForBiometricBySeed(context: Context, idToken: String) {
        try {
            val encryptedIdToken = OpenIdManager.encrypt(idToken, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8")
            val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            prefs.edit()
                .putString(bioEncryptedSeedKey(context), encryptedIdToken)
                .apply()
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
    }

    /**
     * Keystore copy for the biometric slot; failures are logged only, so
     * setIdTokenForBiometricLogin still goes on to the seed copy.
     */
    private fun setIdTokenForBiometricLoginByKeystore(context: Context, idToken: String) {
        try {
            val encryptedIdToken = KeystoreManager.getEncryptedIdToken(context, idToken, "setMostRecentlyLoginIdToken")
            val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            prefs.edit()
                .putString(bioEncryptedKeystoreKey(context), encryptedIdToken)
                .apply()
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
    }

    /**
     * App Info 를 가져옴
     *
     * @param context 컨텍스트
     */
    fun getAppInfo(context: Context?): String {
        // Returns "" for a null context or when APP_INFO was never saved.
        var appInfo = ""
        if (context != null) {
            val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            if (pref != null) {
                val value = pref.getString("APP_INFO", "")
                if (value != null) {
                    appInfo = value
                }
            }
        }
        return appInfo
    }

    /**
     * 가장 최신에 저장된 id 토큰을 가져옵니다.
     *
     * @param context 컨텍스트
     * @param tag     태그 내용
     */
    fun getCurrentIdToken(context: Context?, tag: String): String {
        if (context == null) return ""
        // A non-empty cache answers without touching storage, so values written to storage by
        // other means are not seen until removeIdToken clears the cache.
        if (mIdToken.length > 0) {
            return mIdToken
        }
        var currentIdToken = ""
        // Below API 23 the encrypted preferences step is skipped and reading starts at the
        // Keystore copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                val sharedPreferences = EncryptedSharedPreferences.create(
                    "openIdEncryptPreference",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                // A missing key or an empty stored value both leave currentIdToken as "", which
                // triggers the fallbacks below.
                sharedPreferences.getString(encryptedKey(context), "")
                    ?.let { currentIdToken = it.ifEmpty { null } ?: "" }

            } catch (e: Exception) {
                OpenIdLogUtil.e(e)
            }
        }

        // Also reached on devices below API 23 and when the encrypted store threw, not only when
        // its value is missing.
        if (currentIdToken.isEmpty()) { //  보안저장소(EncryptedSharedPreferences)에 토큰이 존재하지 않으면 Keystore 키를 이용해 읽어온다
            OpenIdLogUtil.i("EncryptedSharedPreferences 에러")
            currentIdToken = getCurrentIdTokenByKeystore(context, tag)
        }
        if (currentIdToken.isEmpty()) { //  Keystore 키로 읽을 수 없다면 시드 키를 이용해 읽어온다
            OpenIdLogUtil.i("Keystore 에러")
            currentIdToken = getCurrentIdTokenBySeed(context, tag)
        }
        // The result is cached even when it is "", but an empty cache is treated as unset, so the
        // next call reads storage again.
        mIdToken = currentIdToken
        return currentIdToken
    }

    /**
     * 저장된 기기 식별용 값을 가져온다.
     *
     * @param context 안드로이드 context
     */
    fun getDeviceId(context: Context?): String {
        // Returns "" for a null context or when DEVICE_ID was never saved.
        var deviceId = ""
        if (context != null) {
            val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            if (pref != null) {
                val value = pref.getString("DEVICE_ID", "")
                if (value != null) {
                    deviceId = value
                }
            }
        }
        return deviceId
    }

    /**
     * 생체 정보를 사용하여 로그인하는 경우를 위한 id 토큰을 가져옵니다.
     *
     * @param context
     * @return
     */
    fun getIdTokenByBiometricLogin(context: Context?): String {
        // Same three-step chain as getCurrentIdToken, but for the biometric keys and with no
        // in-memory cache, so every call reads storage.
        if (context == null) return ""

        var savedIdToken = ""

        // Here the try also wraps the SDK check; any failure in the encrypted store leaves
        // savedIdToken "" so the Keystore and seed copies are tried.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                val sharedPreferences = EncryptedSharedPreferences.create(
                    "openIdEncryptPreference",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                sharedPreferences.getString(bioEncryptedKey(context), "")
                    ?.let { savedIdToken = it.ifEmpty { null } ?: "" }
            }
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }

        if (savedIdToken.isEmpty()) { //  보안저장소(EncryptedSharedPreferences)에 토큰이 존재하지 않으면 Keystore 키를 이용해 읽어온다
            savedIdToken = getIdTokenByBiometricLoginByKeystore(context)
        }
        if (savedIdToken.isEmpty()) { //  Keystore 키로 읽을 수 없다면 시드 키를 이용해 읽어온다
            savedIdToken = getIdTokenByBiometricLoginBySeed(context)
        }
        return savedIdToken
    }

    /**
     * 회원 정보 수신 동의
     *
     * @param context
     * @return
     */
    fun getMemberMarketingAgreeYn(context: Context?): String {
        // Returns the stored string as is, or "" when the context is null or nothing was saved; no
        // "N" default is applied.
        if (context == null) return ""
        val key = "${context.packageName}_MEMBER_MARKETING_AGREE"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return prefs.getString(key, "") ?: ""
    }

    /**
     * 가장 최근에 simple SNS 로그인에 성공했던 계정의 SNS_CODE 값을 가져온다.
     *
     * @param context
     * @return
     */
    fun getRecentSnsLogin(context: Context?): String? {
        // Null only for a null context; a missing key gives "".
        if (context == null) return null
        val key = "${context.packageName}_SNS_LOGIN_TP"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return prefs.getString(key, "")
    }

    /**
     * 자동로그인 동의여부 체크
     *
     * @param context
     * @return
     */
    fun isAgreeAutoLogin(context: Context?): Boolean {
        // Defaults to true both for a null context and when no choice was ever saved.
        if (context == null) return true
        val key = "${context.packageName}_AGREE_AUTO_LOGIN"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return prefs.getBoolean(key, true)
    }

    /**
     * 현재 저장된 ID Token 을 삭제한다.
     *
     * @param context 안드로이드 context
     * @param tag     추적을 위한 용도의 태그
     */
    fun removeIdToken(context: Context?, tag: String) {
        // The cache is cleared first, even when context is null, so the next getCurrentIdToken
        // call goes to storage.
        mIdToken = ""
        if (context == null) return
        // Removes only the current slot's Keystore and seed copies; the biometric slot keys stay
        // untouched.
        try {
            val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
            prefs.edit()
                .remove(encryptedKeystoreKey(context))
                .remove(encryptedSeedKey(context))
                .apply()
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }

        // The encrypted copy is removed in a separate try so a failure opening the encrypted store
        // does not undo the plain removals above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                val sharedPreferences = EncryptedSharedPreferences.create(
                    "openIdEncryptPreference",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                sharedPreferences.edit()
                    .remove(encryptedKey(context))
                    .apply()
            } catch (e: Exception) {
                OpenIdLogUtil.e(e)
            }
        }
    }

    /**
     * 자동로그인 동의 여부를 저장
     *
     * @param context
     * @param agree
     */
    fun setAgreeAutoLogin(context: Context?, agree: Boolean) {
        if (context == null) return
        val key = "${context.packageName}_AGREE_AUTO_LOGIN"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        prefs.edit {
            putBoolean(key, agree)
        }
    }

    /**
     * APP INFO 를 저장
     *
     * @param context 안드로이드 context
     * @param appInfo 저장할 문자열
     */
    fun setAppInfo(context: Context?, appInfo: String?) {
        // Null or empty appInfo is ignored and any earlier saved value stays.
        val actualAppInfo = appInfo?.ifEmpty { null }
        if (actualAppInfo != null && context != null) {
            context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)?.edit()
                ?.putString("APP_INFO", actualAppInfo)?.apply()
        }
    }

    /**
     * ID Token 을 저장
     *
     * @param context 안드로이드 context
     * @param idToken 저장하려는 id 토큰 값
     * @param tag     추적을 위한 용도의 태그
     */
    fun setCurrentIdToken(context: Context?, idToken: String?, tag: String) {
        // A null token leaves the cache and storage unchanged; an empty string passes through and
        // is written everywhere as "".
        if (context == null || idToken == null) return
        // The cache is set before any write, so later reads in this process get the new token even
        // if every storage write fails.
        mIdToken = idToken
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                val sharedPreferences = EncryptedSharedPreferences.create(
                    "openIdEncryptPreference",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                sharedPreferences.edit()
                    .putString(encryptedKey(context), idToken)
                    .apply()
            } catch (e: Exception) {
                OpenIdLogUtil.e(e)
            }
        }

        // Both copies are always attempted, also below API 23 and after an encrypted-store
        // failure, which is what lets the read chain fall back.
        setCurrentIdTokenByKeystore(context, idToken, tag) //  Keystore 키로 암호화하여 저장
        setCurrentIdTokenBySeed(context, idToken) //  시드 키로 암호화하여 저장
    }

    /**
     * 기기 식별용 값을 저장한다.
     *
     * @param context  안드로이드 context
     * @param deviceId 기기 식별용 값.
     */
    fun setDeviceId(context: Context?, deviceId: String?) {
        // Null or empty deviceId is ignored and any earlier saved value stays.
        val actualDeviceId = deviceId?.ifEmpty { null }
        if (actualDeviceId != null && context != null) {
            context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)?.edit()
                ?.putString("DEVICE_ID", actualDeviceId)?.apply()
        }
    }

    /**
     * 생체 정보 로그인을 위한 id 토큰을 저장한다.
     *
     * @param context
     * @param idToken
     */
    fun setIdTokenForBiometricLogin(context: Context?, idToken: String?) {
        // Writes the biometric slot only; the current-token cache is not changed.
        if (context == null || idToken == null) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                val sharedPreferences = EncryptedSharedPreferences.create(
                    "openIdEncryptPreference",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                sharedPreferences.edit()
                    .putString(bioEncryptedKey(context), idToken)
                    .apply()
            }
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }

        setIdTokenForBiometricLoginByKeystore(context, idToken)
        setIdTokenForBiometricBySeed(context, idToken)
    }

    /**
     * 회원 정보 수신 동의
     *
     * @param context
     * @param yn "Y", "N"
     */
    fun setMemberMarketingAgreeYn(context: Context?, yn: String) {
        // The value is stored exactly as given; nothing checks for "Y" or "N".
        if (context == null) return
        val key = "${context.packageName}_MEMBER_MARKETING_AGREE"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        prefs.edit {
            putString(key, yn)
        }
    }

    /**
     * 가장 최근에 simple SNS 로그인에 성공했던 계정의 SNS_CODE 값을 저장한다
     *
     * @param context
     * @param snsTp
     */
    fun setRecentSnsLogin(context: Context?, snsTp: String?) {
        // Null or empty snsTp is ignored, so a saved value can only be replaced, never cleared,
        // through this method.
        if (context == null || snsTp.isNullOrEmpty()) return
        val key = "${context.packageName}_SNS_LOGIN_TP"
        val prefs = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        prefs.edit {
            putString(key, snsTp)
        }
    }
}
