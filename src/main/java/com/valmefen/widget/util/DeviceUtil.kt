/*
 * Collects device facts: a device identifier, screen and system bar sizes, dp/px conversions,
 * network and notification state, root indicators and device names. Every helper sits in the
 * companion object, so callers use the class statically and never create an instance. getDeviceId
 * is the one stateful path: it checks an in-memory cache, then an optional SharedPreferences
 * entry, then getNewDeviceId, which tries several hardware and system sources in turn. The raw id
 * is kept in a shared field and passed through SecurityDigest.encrypt before it is returned. Most
 * public helpers accept a null Context and return a fixed fallback value instead of throwing.
 */
package com.valmefen.widget.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.widget.anotation.InstabilityApi
import com.valmefen.widget.util.model.DeviceMetaData
import com.valmefen.widget.util.security.SecurityDigest
import com.valmefen.widget.util.security.SecurityType
import com.jaredrummler.android.device.DeviceName

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sqrt

import timber.log.Timber

/**
 * 단말 기기의 정보를 조회시 사용
 * 반드시 선언 필요 `@SuppressLint("HardwareIds")`
 */
class DeviceUtil {

    companion object {
        /**
         * The two halves are combined into a UUID in getNewDeviceId and used to open a MediaDrm
         * session.
         */
        private const val MEDIA_DRM_UUID_KEY_ONE = -1301668207276963122L
        private const val MEDIA_DRM_UUID_KEY_TWO = -6645017420763422227L

        /**
         * Prepended to every entry of ROOT_FILES_PATH.
         */
        private val ROOT_PATH = ""

        /**
         * Files checked by isRootedDevice only after running su has not shown the device to be
         * rooted.
         */
        @InstabilityApi
        private val ROOT_FILES_PATH = arrayOf(
            "${ROOT_PATH}/system/bin/su",
            "${ROOT_PATH}/system/xbin/su",
            "${ROOT_PATH}/system/app/SuperUser.apk",
            "${ROOT_PATH}/data/data/com.noshufou.android.su")

        /**
         * Process-wide cache of the raw, undigested id. Once it is non-empty, every getDeviceId
         * call reuses it and ignores the context, preference name and key it is given.
         */
        private var decryptedDeviceId: String = ""

        /**
         * Returns true on the first entry that exists and is a regular file; null entries and
         * directories are skipped. An empty array gives false.
         */
        private fun checkRootingFiles(files: Array<File?>): Boolean {
            var isRooted = false

            for (file in files) {
                if (file?.run { exists() && isFile } == true) {
                    isRooted = true
                    break
                }
            }

            return isRooted
        }

        /**
         * Builds one File per path, in the same order, so the result is the same size as the
         * input.
         */
        private fun createFiles(paths: Array<String>): Array<File?> {
            val files = arrayOfNulls<File>(paths.size)
            for (i in paths.indices) {
                files[i] = File(paths[i])
            }
            return files
        }

        /**
         * If Wi-Fi was off, it is switched on just long enough to read the address and then
         * switched off again. Any exception along the way makes the method return an empty string.
         */
        private fun getCurrentMacAddress(context: Context): String {
            try {
                val wifiMngr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                var isEnabled = false

                // isEnabled records that this method, not the user, turned Wi-Fi on, so only that
                // case is undone below.
                if (!wifiMngr.isWifiEnabled) {
                    //Enable WiFi
                    isEnabled = true
                    wifiMngr.isWifiEnabled = true
                }

                val wifiInfo = wifiMngr.connectionInfo
                val macAddress = wifiInfo.macAddress

                //기존에 wifi를 꺼놓은 사람들에 대한 처리 Disable WiFi
                if (isEnabled) {
                    try {
                        wifiMngr.isWifiEnabled = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                return macAddress

            } catch (e: Exception) {
                e.printStackTrace()

                return ""
            }
        }

        /**
         * Tries the sources in a fixed order and moves on whenever the previous one left the id
         * empty: a MediaDrm device property on API 29+, or the telephony device id below it; then
         * ANDROID_ID; then the Wi-Fi MAC address. Exceptions in the first step are only printed,
         * so the later fallbacks still run.
         */
        @JvmStatic
        @SuppressLint("MissingPermission", "HardwareIds")
        private fun getNewDeviceId(context: Context): String {

            var newDeviceId: String? = ""

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    val widevineUUID = UUID(MEDIA_DRM_UUID_KEY_ONE, MEDIA_DRM_UUID_KEY_TWO)
                    val widevine = MediaDrm(widevineUUID)
                    try {
                        val widevineIdBytes = widevine.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                        // Base64.DEFAULT appends a line break, so the encoded value is trimmed to
                        // keep it usable as a key.
                        val widevineId =  Base64.encodeToString(widevineIdBytes, Base64.DEFAULT)
                        newDeviceId = widevineId.trim()
                    } finally {
                        // The finally block releases the MediaDrm object even if reading the
                        // property throws.
                        widevine.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    // Without READ_PHONE_STATE the id stays empty and the ANDROID_ID fallback
                    // below takes over.
                    newDeviceId = if (permission == PackageManager.PERMISSION_GRANTED) {
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId ?: ""
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (TextUtils.isEmpty(newDeviceId)) {
                newDeviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            }

            if (TextUtils.isEmpty(newDeviceId)) {
                newDeviceId = getCurrentMacAddress(context)
            }

            TimberUtil.d("getNewDeviceId = ${newDeviceId}")

            return newDeviceId ?: ""
        }

        /**
         * Compares the full physical display size with the size the app window may use. For
         * example, real metrics of 1080x2400 against 1080x2274 leave a 126 px gap, which is read
         * as on-screen keys. A null context or a missing WindowManager gives false.
         */
        private fun hasSoftKeys(context: Context?): Boolean {

            val windowManager = when (val service = context?.getSystemService(Context.WINDOW_SERVICE)) {
                is WindowManager -> service
                else -> null
            } ?: return false

            val display = windowManager.defaultDisplay

            val realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)

            val realHeight = realDisplayMetrics.heightPixels
            val realWidth = realDisplayMetrics.widthPixels

            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)

            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels

            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }

        @JvmStatic
        fun dpToFloatPx(context: Context?, dp: Float): Float {
            // applyDimension multiplies dp by the display density; at density 2.0, 16 dp becomes
            // 32.0 px.
            val displayMetrics = context?.resources?.displayMetrics ?: return 0f
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
        }

        @JvmStatic
        fun dpToFloatPx(context: Context?, dp: Int): Float {
            return dpToFloatPx(context, dp.toFloat())
        }

        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int {
            val displayMetrics = context?.resources?.displayMetrics ?: return 0
            // The float result is truncated, not rounded; at density 2.625, 10 dp gives 26.25 and
            // then 26.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
        }
        @JvmStatic
        fun dpToPx(context: Context?, dp: Int): Int {
            return dpToPx(context, dp.toFloat())
        }


        @JvmStatic
        fun encryptedMd5DeviceId(decryptedDeviceId: String): String {
            // An empty input skips the digest and returns an empty string, so callers can tell
            // that no id is available.
            if (decryptedDeviceId.isEmpty()) {
                return ""
            }
            return SecurityDigest.encrypt(decryptedDeviceId, SecurityType.MD5)
        }

        @JvmStatic
        fun encryptedSHA256DeviceId(decryptedDeviceId: String): String {
            if (decryptedDeviceId.isEmpty()) {
                return ""
            }
            return SecurityDigest.encrypt(decryptedDeviceId, SecurityType.SHA256)
        }

        /**
         * 화면 높이
         */
        @JvmStatic
        fun getDeviceHeight(context: Context?): Int {
            // The width and height are taken from the resources' DisplayMetrics, so they follow
            // the current orientation.
            val displayMetrics = context?.resources?.displayMetrics ?: return 0
            return displayMetrics.heightPixels
        }

        /**
         * 기기 아이디
         */
        @JvmStatic
        fun getDeviceId(
            // 기기 아이디를 얻기 위한 context
            context: Context?,
            // 암호화 타입
            encryptType: SecurityType? = null
        ): String {
            // Passing empty preference name and key means the id is never read from or written to
            // SharedPreferences, only held in the in-memory cache.
            return getDeviceId(context, "", "", encryptType)
        }

        /**
         * 기기 아이디
         */
        @JvmStatic
        fun getDeviceId(
            // 기기 아이디를 얻기 위한 context
            context: Context?,
            // preference 의 file name
            sharedPrefName: String,
            // preference 에 기기 아이디를 저장하기 위한 key. 캐시 용도.
            keyName: String,
            // 암호화 타입
            encryptType: SecurityType? = null
        ): String {
            // The cache check comes before the null-context check, so after the first successful
            // lookup even a null context still yields an id.
            if (decryptedDeviceId.isNotEmpty()) {
                val finalDeviceId = SecurityDigest.encrypt(decryptedDeviceId, encryptType)
                Timber.i("cache = $decryptedDeviceId, finalDeviceId = $finalDeviceId, encryptType = ${encryptType?.name}")
                return finalDeviceId
            }

            if (context == null) {
                return ""
            }

            // An empty file name falls back to the app's default SharedPreferences.
            val pref = when (sharedPrefName.isNotEmpty()) {
                true -> context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
                else -> PreferenceManager.getDefaultSharedPreferences(context)
            }

            var deviceId = ""

            // 캐시가 없고 키값 설정하면 처리
            if (keyName.isNotEmpty()) {
                // An empty keyName skips both reading and writing the preference, so the hardware
                // lookup runs on each cold start.
                deviceId = pref?.getString(keyName, "") ?: ""
            }

            // 키값 검색해서도 없을 경우 기기 조회 후 저장
            if (deviceId.isEmpty()) {
                deviceId = getNewDeviceId(context)
            }

            // Only a non-empty id is stored, so a failed lookup does not block a later retry
            // through the preference.
            if (deviceId.isNotEmpty() && keyName.isNotEmpty()) {
                pref.edit().putString(keyName, deviceId).apply()
            }
            // 암호화 전 기기 아이디를 캐시
            decryptedDeviceId = deviceId

            // 최종 보안 타입에 따라 암호화된 device id 전달
            val finalDeviceId = SecurityDigest.encrypt(decryptedDeviceId, encryptType)
            Timber.d("decryptedDeviceId = $decryptedDeviceId, finalDeviceId = $finalDeviceId, encryptType = ${encryptType?.name}")

            return finalDeviceId
        }

        @JvmStatic
        fun getDeviceMetaData(context: Context): DeviceMetaData {
            // If the device name library fails to initialise, manufacturerName stays empty while
            // the Build fields are still returned.
            var manufacturerName = ""
            try {
                DeviceName.init(context)
                manufacturerName = DeviceName.getDeviceName()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            // Read by raw key from secure settings and may be null when the key is not set.
            val bluetoothName = Settings.Secure.getString(context.contentResolver, "bluetooth_name")

            return DeviceMetaData(model, manufacturerName, manufacturer, brand, bluetoothName)
        }

        /**
         * 화면 넓이
         */
        @JvmStatic
        fun getDeviceWidth(context: Context?): Int {
            val displayMetrics = context?.resources?.displayMetrics ?: return 0
            return displayMetrics.widthPixels
        }

        /**
         * 화면 가로(x)
         */
        @JvmStatic
        fun getDeviceXAxisSize(context: Context?, defaultXAxisSizeValue: Int = 0): Int {
            val windowManager = when(val service = context?.getSystemService(Context.WINDOW_SERVICE)) {
                is WindowManager -> service
                else -> null
            } ?: return defaultXAxisSizeValue

            // From API 30 the bounds of the current window are used; earlier levels use
            // Display.getSize. A null default display leaves the Point at 0.
            return when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                true -> windowManager.currentWindowMetrics.bounds.width()
                else -> Point().apply { windowManager.defaultDisplay?.getSize(this) }.x
            }
        }

        /**
         * 화면 세로(y)
         */
        @JvmStatic
        fun getDeviceYAxisSize(context: Context?, defaultYAxisSizeValue: Int = 0): Int {
            val windowManager = when(val service = context?.getSystemService(Context.WINDOW_SERVICE)) {
                is WindowManager -> service
                else -> null
            } ?: return defaultYAxisSizeValue

            return when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                true -> windowManager.currentWindowMetrics.bounds.height()
                else -> Point().apply { windowManager.defaultDisplay?.getSize(this) }.y
            }
        }

        /**
         * 네비게이션 바 높이
         */
        @JvmStatic
        fun getNavigationBarHeight(context: Context?): Int {
            val resources = context?.resources
            // getIdentifier returns 0 when the platform has no such dimen, which leads to a height
            // of 0.
            val resourceId = resources?.getIdentifier("navigation_bar_height", "dimen", "android") ?: 0
            val navigationBarHeight = when(resourceId > 0) {
                true -> resources?.getDimensionPixelSize(resourceId) ?: 0
                false -> 0
            }
            return navigationBarHeight
        }

        /**
         * 화면 대각선 크기
         */
        @JvmStatic
        fun getScreenInch(context: Context?): Double {
            context ?: return 0.0
            val displayMetrics = context?.resources?.displayMetrics ?: return 0.0
            // Divides pixel size by dots per inch on each axis and takes the hypotenuse. For
            // example, 1080 px at 400 xdpi is 2.7 in and 2400 px at 400 ydpi is 6.0 in; sqrt(7.29
            // + 36) is about 6.58.
            val screenInch = sqrt( (getDeviceWidth(context) / displayMetrics.xdpi).toDouble().pow(2.toDouble()) + (getDeviceHeight(context) / displayMetrics.ydpi).toDouble().pow(2.toDouble()) )
            // Keeps one decimal place: 65.8 rounds to 66, which becomes 6.6.
            return round(screenInch * 10) / 10
        }

        /**
         * Reports a soft bar when the device lacks a hardware Back key or a hardware Home key.
         */
        private fun isSoftNavigationBar(): Boolean {
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
            if (!hasBackKey || !hasHomeKey) {
                return true
            }
            return false
        }

        /**
         * 상태바 높이
         */
        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int {
            val resources = context?.resources
            val resourceId = resources?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
            val statusBarHeight = when(resourceId > 0) {
                true -> context?.resources?.getDimensionPixelSize(resourceId) ?: 0
                false -> 0
            }
            return statusBarHeight
        }

        @JvmStatic
        fun goToNotificationSettings(context: Context?) {
            goToNotificationSettings(context, null)
        }

        /*
         * 네트워크 연결 여부 (조회 중 예외 발생 시 true)
         */
        @JvmStatic
        fun isConnected(context: Context?): Boolean {
            context ?: return false

            val mngr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

            // Starts as true, so if the lookup throws, the method reports a connection.
            var isConnected = true
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    // A network whose capabilities list none of the three transports, or no active
                    // network at all, counts as disconnected.
                    isConnected = mngr.activeNetwork?.let { activeNetwork ->
                        mngr.getNetworkCapabilities(activeNetwork)?.run {
                                hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        }
                    } ?: false
                } else {
                    val active = mngr.activeNetworkInfo
                    isConnected = active != null && active.isConnectedOrConnecting
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return isConnected
        }

        /**
         * A disabled channel is checked first and returns false even when app-level notifications
         * are on. Otherwise the app-level setting decides. If anything throws, the exception is
         * passed to error and true is returned.
         */
        @JvmStatic
        fun isEnabledNotification(context: Context?, channelId: String, error: (Exception) -> Unit): Boolean {
            if (context == null) {
                return true
            }

            var isEnabled = true
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(channelId)
                    // A channel id that does not exist yields null and falls through to the
                    // app-level check.
                    if (notificationChannel != null && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                        return false
                    }
                }
                isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                e.printStackTrace()
                error.invoke(e)
            }

            return isEnabled
        }

        @JvmStatic
        fun isMultiWindowMode(activity: AppCompatActivity?): Boolean {
            activity ?: return false
            return when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                true -> activity.isInMultiWindowMode
                false -> false
            }
        }

        /**
         * 루팅 기기 확인 [주의! 자동 차단 하지 않음]
         * - 결과에 따른 사용자 예외 처리 필요함.
         */
        @JvmStatic
        @InstabilityApi
        fun isRootedDevice(): Boolean {

            var isRooted = false

            try {
                Runtime.getRuntime().exec("su").destroy()
                isRooted = true
            } catch (e: IOException) {
                Timber.e(e)
            } catch (e: Exception) {
                TimberUtil.e(e)
            }

            // Same as isRooted || the file check: the file scan runs only when running su did not
            // succeed.
            return isRooted.takeIf { it } ?: checkRootingFiles(createFiles(ROOT_FILES_PATH))
        }

        @JvmStatic
        fun isSoftNavigationBar(context: Context?): Boolean {
            // The three checks run in order and stop at the first that answers true: a size gap
            // between the real and usable display, missing hardware keys, then the platform
            // config_showNavigationBar flag.
            return when {
                context != null && hasSoftKeys(context) -> {
                    true
                }
                isSoftNavigationBar() -> {
                    true
                }
                else -> {
                    val resources = context?.resources
                    // Resolved by name at runtime; when the resource is absent, id is 0 and the
                    // result is false.
                    val id = resources?.getIdentifier("config_showNavigationBar", "bool", "android") ?: 0

                    when (id > 0) {
                        true -> context?.resources?.getBoolean(id) ?: false
                        false -> false
                    }
                }
            }
        }

        /*
         * Wi-Fi 연결 여부
         */
        @JvmStatic
        fun isWifi(context: Context?): Boolean {
            context ?: return false

            val mngr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

            // On API 23+ only a Wi-Fi transport on the active network counts; older versions
            // compare the legacy network type.
            return if (Build.VERSION.SDK_INT >= 23) {
                mngr.getNetworkCapabilities(mngr.activeNetwork)?.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                } ?: false
            } else {
                mngr.activeNetworkInfo?.let { network ->
                    network.type == ConnectivityManager.TYPE_WIFI
                } ?: false
            }
        }

        @JvmStatic
        fun pxToDp(context: Context?, px: Float): Int {
            val displayMetrics = context?.resources?.displayMetrics ?: return 0
            // densityDpi divided by 160 gives the scale factor; at 480 dpi, 100 px becomes 100 /
            // 3.0 = 33.3, truncated to 33.
            return (px / (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        }

        @JvmStatic
        fun pxToDp(context: Context?, px: Int): Int {
            return pxToDp(context, px.toFloat())
        }

        /**
         * 기기 메타 데이터(최초 1회만 수집 가능하도록 권장)
         */
        @JvmStatic
        fun searchDeviceMetaData(context: Context, deviceInfo: (DeviceMetaData) -> Unit) {

            try {
                DeviceName.init(context)
                DeviceName.with(context).request { info, error ->

                    if (error != null) {
                        deviceInfo.invoke(DeviceMetaData.emptyData())
                        return@request
                    }

                    try {
                        val model = info.model // 00000
                        val manufacturerName = info.marketName // SHV-E300S (S3)
                        val manufacturer = info.manufacturer // samsung
                        val brand = info.manufacturer // samsung
                        val bluetoothName = Settings.Secure.getString(context.contentResolver, "bluetooth_name") // SHV-E300S
                        deviceInfo.invoke(DeviceMetaData(model, manufacturerName, manufacturer, brand, bluetoothName))

                    } catch (e: Exception) {
                        e.printStackTrace()
                        deviceInfo.invoke(DeviceMetaData.emptyData())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                deviceInfo.invoke(DeviceMetaData.emptyData())
            }
        }

        @JvmStatic
        fun goToNotificationSettings(context: Context?, channelId: String?) {
            context ?: return

            try {
                val intent = Intent()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 (API 26)

                    if (channelId.isNullOrEmpty()) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    } else {
                        intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                    }
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { // 7.1 (API 25)
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                } else {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
