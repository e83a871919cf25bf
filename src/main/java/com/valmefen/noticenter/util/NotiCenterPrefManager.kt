/*
 * Exposes one private SharedPreferences file as typed properties whose values persist across
 * restarts. Each getter reads the file on every access, and each setter writes one key through
 * apply(). apply() updates memory at once and saves to disk in the background. Most string getters
 * turn a missing value into an empty string. pushConfig is stored as JSON, deviceId may be
 * transformed when written, and memNo passes through SecurityDigest. Callers get the instance
 * through the companion's getInstance(context).
 */
package com.valmefen.noticenter.util

import android.content.Context
import com.valmefen.book.nbook.utility.SingletonHolder
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.ALL_BADGE_COUNT
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.APP_TITLE
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.COLOR
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.DEVICE_UUID
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.LARGE_ICON
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.MEM_NO
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.NOTIFICATION_CHANNEL_ID
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.NOTI_APP_ID
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PLACE_HOLDER
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PREF_NAME
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_AGREE_MSG
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_AGREE_TITLE
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_AGREE_TOAST
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_CONFIG
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_KEY
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.SMALL_ICON
import com.valmefen.noticenter.util.security.SecurityDigest
import com.valmefen.widget.util.DeviceUtil
import org.json.JSONObject

class NotiCenterPrefManager private constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as "", so callers of the non-null string properties never see null.
     */
    var appId: String
        get() = preferences.getString(NOTI_APP_ID, "") ?: ""
        set(value) {
            preferences.edit().putString(NOTI_APP_ID, value).apply()
        }

    var pushKey: String
        get() = preferences.getString(PUSH_KEY, "") ?: ""
        set(value) {
            preferences.edit().putString(PUSH_KEY, value).apply()
        }

    /**
     * The map is stored as one JSON object string and rebuilt on each read.
     */
    var pushConfig: Map<String, Boolean>
        get() {
            val configMap = HashMap<String, Boolean>()
            try {
                val jsonObject =
                    JSONObject(preferences.getString(PUSH_CONFIG, JSONObject().toString()))
                val keys: Iterator<*> = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    // A non-boolean value throws here, and the catch below handles it. Entries
                    // read before that key stay in the returned map, so a bad entry gives a
                    // partial result rather than an error.
                    val value = jsonObject.get(key) as Boolean
                    configMap[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return configMap
        }
        set(value) {
            // Each map entry becomes a JSON field, e.g. mapOf("news" to true) is stored as
            // {"news":true}.
            val jsonString = JSONObject(value).toString()
            preferences.edit().putString(PUSH_CONFIG, jsonString).apply()
        }

    /**
     * Nullable. Writing null removes the key, which then reads back as "".
     */
    var pushAgreeMsg: String?
        get() = preferences.getString(PUSH_AGREE_MSG, "")
        set(value) {
            preferences.edit().putString(PUSH_AGREE_MSG, value).apply()
        }

    var pushAgreeToast: Boolean
        get() = preferences.getBoolean(PUSH_AGREE_TOAST, false)
        set(value) {
            preferences.edit().putBoolean(PUSH_AGREE_TOAST, value).apply()
        }

    var pushAgreeTitle: String
        get() = preferences.getString(PUSH_AGREE_TITLE, "") ?: ""
        set(value) {
            preferences.edit().putString(PUSH_AGREE_TITLE, value).apply()
        }

    var deviceId: String
        get() = preferences.getString(DEVICE_UUID, "") ?: ""
        set(value) {
            // A value containing "+" goes through DeviceUtil.encryptedMd5DeviceId before saving,
            // and any other value is saved as given. The getter returns the saved form, so a read
            // can differ from what was set.
            val deviceId = if (value.contains("+")) {
                DeviceUtil.encryptedMd5DeviceId(value) // Device ID를 MD5로 암호화
            } else {
                value
            }
            preferences.edit().putString(DEVICE_UUID, deviceId).apply()
        }
    var color: String
        get() = preferences.getString(COLOR, "") ?: ""
        set(value) {
            preferences.edit().putString(COLOR, value).apply()
        }

    /**
     * 상태바에 보여줄 아이콘(작은아이콘)
     */
    var smallIcon: String
        get() = preferences.getString(SMALL_ICON, "") ?: ""
        set(value) {
            preferences.edit().putString(SMALL_ICON, value).apply()
        }

    /**
     * Unlike most strings here, a missing key reads as null, not "".
     */
    var largeIcon: String?
        get() = preferences.getString(LARGE_ICON, null)
        set(value) {
            preferences.edit().putString(LARGE_ICON, value).apply()
        }

    var placeHolder: String?
        get() = preferences.getString(PLACE_HOLDER, null)
        set(value) {
            preferences.edit().putString(PLACE_HOLDER, value).apply()
        }

    var appTitle: String
        get() = preferences.getString(APP_TITLE, "") ?: ""
        set(value) {
            preferences.edit().putString(APP_TITLE, value).apply()
        }

    var notificationChannelId: String
        get() = preferences.getString(NOTIFICATION_CHANNEL_ID, "") ?: ""
        set(value) {
            preferences.edit().putString(NOTIFICATION_CHANNEL_ID, value).apply()
        }

    /** 회원번호는 암호화하여 저장 */
    var memNo: String
        get() {
            // A missing or blank stored value returns "" without calling decrypt. Anything else is
            // decrypted with APP_SEED_KEY.
            val encodedMemId: String? = preferences.getString(MEM_NO, "")
            return if (!encodedMemId.isNullOrBlank()) {
                SecurityDigest.decrypt(encodedMemId, SecurityDigest.APP_SEED_KEY)
            } else ""
        }
        set(value) {
            val encodedMemId =
                if (value.isNotEmpty()) SecurityDigest.encrypt(value, SecurityDigest.APP_SEED_KEY) else ""
            preferences.edit().putString(MEM_NO, encodedMemId).apply()
        }

    /**
     * Deletes the key. The getter then reads the "" default and returns "", the same result as
     * setting memNo to "".
     */
    fun removeMemNo() {
        preferences.edit().remove(MEM_NO).apply()
    }

    /**
     * Defaults to 0 when nothing has been saved.
     */
    var allBadgeCount: Int
        get() = preferences.getInt(ALL_BADGE_COUNT, 0)
        set(value) {
            preferences.edit().putInt(ALL_BADGE_COUNT, value).apply()
        }

    /**
     * Passes the private constructor to SingletonHolder, and callers reach the instance through
     * getInstance(context).
     */
    companion object : SingletonHolder<NotiCenterPrefManager, Context>(::NotiCenterPrefManager)
}
