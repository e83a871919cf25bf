/*
 * Derives, caches and hashes a device identifier, and offers small helpers for URL decoding,
 * preference storage, app icon and name lookup, and blank-string checks. getDeviceId is the entry
 * point: on first use it calls getNewDeviceId. That method tries a MediaDrm device ID on Android Q
 * and later, or the telephony ID below Q, then falls back to ANDROID_ID and finally the Wi-Fi MAC
 * address. The raw ID is kept in decryptedDeviceId and reused by later calls, each of which hashes
 * it again with the requested SecurityType through SecurityDigest.
 */
package com.velnoren.library.openid.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.media.MediaDrm
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64

import androidx.core.content.ContextCompat

import com.velnoren.library.openid.security.SecurityDigest
import com.velnoren.library.openid.security.SecurityType

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.UUID

object OpenIdUtil {

    /**
     * Raw device ID cached across calls; it stays empty until getDeviceId receives a non-null
     * context, and an empty result is looked up again on the next call.
     */
    private var decryptedDeviceId: String = ""

    /**
     * 암호화된 MD5 값 리턴
     */
    @JvmStatic
    fun encryptedMd5DeviceId(decryptedDeviceId: String): String {
        // Empty input returns an empty string at once, so SecurityDigest is never asked to hash
        // it.
        if (decryptedDeviceId.isEmpty()) return ""
        return SecurityDigest.encrypt(decryptedDeviceId, SecurityType.MD5)
    }

    /**
     * 암호화된 SHA-256 값 리턴
     */
    @JvmStatic
    fun encryptedSHA256DeviceId(decryptedDeviceId: String): String {
        // Same empty-input rule as the MD5 variant.
        if (decryptedDeviceId.isEmpty()) return ""
        return SecurityDigest.encrypt(decryptedDeviceId, SecurityType.SHA256)
    }

    /**
     * Device Manager
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    private fun getNewDeviceId(context: Context): String {
        // Each branch yields an empty string on failure, which the fallbacks below treat as a
        // missing ID.
        var deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val widevineUUID: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
                val mediaDrm = MediaDrm(widevineUUID)
                try {
                    val id: ByteArray = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                    // Base64.DEFAULT appends a line break, so trim keeps it out of the ID.
                    Base64.encodeToString(id, Base64.DEFAULT).trim()
                } finally {
                    // Closing in finally releases the MediaDrm object even when the property read
                    // throws.
                    mediaDrm.close()
                }
            } catch (e: Exception) {
                "".also { e.printStackTrace() }
            }
        } else {
            try {
                // Without READ_PHONE_STATE the telephony ID is skipped rather than requested,
                // leaving the ANDROID_ID fallback to supply a value.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ""
                } else {
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
                }
            } catch (e: Exception) {
                "".also { e.printStackTrace() }
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }

        if (TextUtils.isEmpty(deviceId)) {
            // Last resort; getCurrentMacAddress returns an empty string on any failure, so the
            // returned ID can still be empty.
            deviceId = getCurrentMacAddress(context)
        }
        OpenIdLogUtil.d("getNewDeviceId = $deviceId")
        return deviceId
    }

    private fun getCurrentMacAddress(context: Context): String {
        try {
            val wifiManagerObj: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Remembers whether Wi-Fi was switched on here, so that only this case is switched
            // back off after the read.
            val bTurningWifiOn: Boolean = if (!wifiManagerObj.isWifiEnabled) {
                wifiManagerObj.isWifiEnabled = true
                true
            } else {
                false
            }

            val wifiInfo = wifiManagerObj.connectionInfo
            val currentMacAddress: String = wifiInfo.macAddress
            if (bTurningWifiOn) {
                try {
                    wifiManagerObj.isWifiEnabled = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return currentMacAddress
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 디코딩된 URL 받기
     */
    @Throws(UnsupportedEncodingException::class)
    @JvmStatic
    fun getDecodeUrl(url: String): String {
        var ret = url
        try {
            // URLDecoder also turns each plus sign into a space.
            ret = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
        } catch (e: IllegalArgumentException) {
            // A malformed escape makes decode throw; escaping every percent sign keeps all of them
            // as literal text, so "a+b%zz" comes back as "a b%zz".
            val replaceBlank = url.replace("%", "%25")
            ret = URLDecoder.decode(replaceBlank, StandardCharsets.UTF_8.name())
        } catch (e: Exception) {
        }
        // Any other exception leaves the input unchanged.
        return ret
    }

    /**
     * PMD_SEQ값 sharedPreferences에 저장
     */
    @JvmStatic
    fun setPmdSeq(context: Context, pmdSeq: String?) {
        // Stored under PMD_SEQ in the private openIdPreference file; apply writes asynchronously,
        // and a null value removes the key.
        val pref = context.getSharedPreferences("openIdPreference", Activity.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("PMD_SEQ", pmdSeq)
        editor.apply()
        OpenIdLogUtil.i("저장된 PMD_SEQ값 = $pmdSeq")
    }

    /**
     * APP ICON DRAWABLE
     */
    fun getApplicationIconDrawable(context: Context): BitmapDrawable? {
        val packageManager = context.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val icon = packageManager.getApplicationIcon(applicationInfo)
            // Icons that are not a BitmapDrawable, such as vector or adaptive icons, give null,
            // the same as a package that is not found.
            if (icon is BitmapDrawable) return icon
        } catch (e: ClassCastException) {
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return null
    }

    /**
     * APP NAME
     */
    fun getApplicationName(context: Context): String {
        val packageManager = context.packageManager
        var appName = ""
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Empty when the package lookup fails.
        return appName
    }

    /**
     * DEVICE ID INITIALIZE
     */
    fun getDeviceId(context: Context?, encryptType: SecurityType?): String {
        // Cached path: the ID is hashed again on every call, so callers may pass a different
        // encryptType each time.
        if (decryptedDeviceId.isNotEmpty()) {
            val encryptedStr = SecurityDigest.encrypt(decryptedDeviceId, encryptType)
            OpenIdLogUtil.i("encryptType = ${encryptType?.name}")
            return encryptedStr
        } else {
            // A null context returns an empty string without touching the cache, so a later call
            // with a context can still fill it.
            if (context == null) return ""
            decryptedDeviceId = getNewDeviceId(context)
            val encryptedStr = SecurityDigest.encrypt(decryptedDeviceId, encryptType)
            OpenIdLogUtil.d("encryptType = ${encryptType?.name}")
            return encryptedStr
        }
    }


    fun isNull(value: String?): Boolean {
        var value = value
        var result: Boolean

        if (value == null) {
            result = true
        } else {
            // Spaces are removed everywhere, not only at the ends, before the scan.
            value = value.replace(" ", "")

            var idx1 = 0
            var idx2 = value.length - 1

            var bFindFirst = false

            // Advances idx1 past characters with code 32 or below; the first higher character ends
            // the loop and leaves a non-empty slice. For example, a tab followed by a newline runs
            // idx1 to 2, giving an empty slice and true, while "x" stops at once and gives false.
            while (idx1 <= idx2) {
                val cHead = value[if (!bFindFirst) idx1 else idx2]
                val bABC = cHead.toInt() <= 32

                if (bFindFirst == false) {
                    if (bABC == true) {
                        idx1++
                        continue
                    }

                    bFindFirst = true
                }

                if (bABC == false)
                    break

                idx2--
            }
            val subValue = value.subSequence(idx1, idx2 + 1)

            result = subValue.toString().length == 0
        }

        return result
    }
}
