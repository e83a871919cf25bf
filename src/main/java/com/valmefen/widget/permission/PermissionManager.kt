/*
 * Decides whether runtime permissions are already granted and, when they are not, either asks the
 * system for them or shows a rationale dialog first. After a refusal it can show a second dialog
 * that opens this app's system settings page. The public checkPermission overloads only turn a
 * request code, an ActivityResultLauncher or a caller's rationale callback into two lambdas for
 * one of the two private checkPermission cores, which hold the decision logic. Helper methods pick
 * the manifest permissions to ask for by API level and turn permissions into display names for the
 * dialog text. The object keeps one rationale dialog and one settings dialog in shared fields
 * across calls; showing or building a rationale dialog dismisses and clears the settings dialog,
 * and a settings dialog is not shown or updated while a rationale dialog is on screen.
 */
package com.valmefen.widget.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.valmefen.app.R
import com.valmefen.debugtool.log.TimberUtil

/**
 * Because this is an object, the two dialog fields below are shared by every activity that calls
 * in, so a dialog built for one caller can be reused by the next.
 */
object PermissionManager {

    /**
     * Only getLanguageCode picks a value, and it returns KR, so every dialog string and permission
     * name comes from the Korean resources. index is what getPermissionName(String) uses to pick
     * an element of its Triple: 0 Korean, 1 English, 2 Chinese.
     */
    private enum class LanguageCode(val index: Int) {
        KR(0),
        EN(1),
        CN(2),
    }

    /**
     * Set when a rationale dialog is built and cleared when one of its buttons is clicked or it is
     * cancelled; reused, not rebuilt, while non-null.
     */
    private var rationaleAlert: AlertDialog? = null
    /**
     * Cleared on a button click, on cancel, or when a rationale dialog is shown or created, so the two are
     * never kept together.
     */
    private var settingAlert: AlertDialog? = null

    /**
     * Legacy path: the request goes through ActivityCompat.requestPermissions with requestCode, so
     * the result arrives in the activity's onRequestPermissionsResult. The rationale dialog's OK
     * button repeats that same request. The return is true only when there is nothing left to ask.
     */
    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermission: String,
        requestCode: Int
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermission = manifestPermission,
            shouldShowPermissionRationale = { act, permission ->
                showPermissionRationaleDialog(
                    activity = act,
                    manifestPermissions = arrayOf(permission),
                    requestCode = requestCode
                )
            },
            requestPermission = { act, permission ->
                ActivityCompat.requestPermissions(
                    act,
                    arrayOf(permission),
                    requestCode
                )
            }
        )
    }

    /**
     * In the array form of the legacy path, the rationale dialog gets only the denied permissions
     * that need a rationale. A direct request gets every denied one. Both use the same
     * requestCode.
     */
    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermissions: Array<String>,
        requestCode: Int
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermissions = manifestPermissions,
            shouldShowPermissionRationale = { act, permissions ->
                showPermissionRationaleDialog(
                    activity = act,
                    manifestPermissions = permissions,
                    requestCode = requestCode
                )
            },
            requestPermission = { act, permissions ->
                ActivityCompat.requestPermissions(
                    act,
                    permissions,
                    requestCode
                )
            }
        )
    }

    /**
     * The activity argument of the request lambda is ignored because the launcher is already
     * registered with its owner. The grant result comes back through the launcher's callback, not
     * through this return value, which is false whenever a dialog or a request was started.
     */
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermission: String,
        permissionLauncher: ActivityResultLauncher<String>
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermission = manifestPermission,
            shouldShowPermissionRationale = { act, permission ->
                showPermissionRationaleDialog(
                    activity = act,
                    manifestPermission = permission,
                    permissionLauncher = permissionLauncher
                )
            },
            requestPermission = { _, permission ->
                permissionLauncher.launch(
                    permission
                )
            }
        )
    }

    /**
     * The caller supplies its own rationale UI. The single permission is wrapped in a one-element
     * array, so one callback type serves both single and multiple requests.
     */
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermission: String,
        permissionLauncher: ActivityResultLauncher<String>,
        shouldShowPermissionRationale: (activity: Activity, manifestPermissions: Array<String>) -> Unit
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermission = manifestPermission,
            shouldShowPermissionRationale = { act, permission ->
                shouldShowPermissionRationale(act, arrayOf(permission))
            },
            requestPermission = { _, permission ->
                permissionLauncher.launch(
                    permission
                )
            }
        )
    }

    /**
     * A null array is accepted here, and the core treats it as nothing to check: it answers true
     * when the activity is non-null.
     */
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermissions: Array<String>?,
        permissionLauncher: ActivityResultLauncher<Array<String>>
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermissions = manifestPermissions,
            shouldShowPermissionRationale = { act, permissions ->
                showPermissionRationaleDialog(
                    activity = act,
                    manifestPermissions = permissions,
                    permissionLauncher = permissionLauncher
                )
            },
            requestPermission = { _, permissions ->
                permissionLauncher.launch(
                    permissions
                )
            }
        )
    }

    /**
     * The caller's rationale callback receives only the permissions for which the system says a
     * rationale should be shown, not the full input list.
     */
    @JvmStatic
    fun checkPermission(
        activity: Activity?,
        manifestPermissions: Array<String>,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        shouldShowPermissionRationale: (activity: Activity, manifestPermissions: Array<String>) -> Unit
    ): Boolean {
        return checkPermission(
            activity = activity,
            manifestPermissions = manifestPermissions,
            shouldShowPermissionRationale = { act, permissions ->
                shouldShowPermissionRationale(act, permissions)
            },
            requestPermission = { _, permissions ->
                permissionLauncher.launch(
                    permissions
                )
            }
        )
    }

    /**
     * Core for one permission. The checks run in order: a null activity gives false, then an empty
     * name gives true, then an API level below 23 gives true, then a granted permission gives
     * true. Otherwise exactly one of the two lambdas runs and false is returned, so false means
     * "not granted yet", not "refused".
     */
    private fun checkPermission(
        activity: Activity?,
        manifestPermission: String,
        shouldShowPermissionRationale: (activity: Activity, manifestPermission: String) -> Unit,
        requestPermission: (activity: Activity, manifestPermission: String) -> Unit,
    ): Boolean {
        if (activity == null) {
            return false
        }

        if (manifestPermission.isEmpty()) {
            return true
        }

        // Below API 23 permissions are granted at install time, so there is no runtime request to
        // make.
        if (!isOverOs6()) {
            return true
        }

        // 권한이 허용되어 있는지 확인한다
        return if (ContextCompat.checkSelfPermission(
                activity,
                manifestPermission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            // shouldShowRequestPermissionRationale is false on a first request, so the system
            // prompt comes up directly. It turns true after the user has denied once without
            // blocking further prompts, and then the rationale lambda runs instead of the request.
            if (isShouldShowRequestPermissionRationale(activity, manifestPermission)) {
                shouldShowPermissionRationale(activity, manifestPermission)
            } else {
                requestPermission(activity, manifestPermission)
            }
            false
        }
    }

    /**
     * Core for several permissions. It has the same early returns as the single form, then splits
     * the input into granted permissions, which are only counted, and denied ones, which are
     * collected in requestPermissions in input order.
     */
    private fun checkPermission(
        activity: Activity?,
        manifestPermissions: Array<String>?,
        shouldShowPermissionRationale: (activity: Activity, manifestPermissions: Array<String>) -> Unit,
        requestPermission: (activity: Activity, manifestPermissions: Array<String>) -> Unit,
    ) : Boolean {
        if (activity == null) {
            return false
        }

        if (manifestPermissions.isNullOrEmpty()) {
            return true
        }

        if (!isOverOs6()) {
            return true
        }

        // 권한이 허용되어 있는지 확인한다
        var grantedCount = 0
        val requestPermissions = mutableListOf<String>()

        //요청하는 퍼미션이 허용되었는지 확인.
        manifestPermissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++
            } else {
                requestPermissions.add(permission)
            }
        }

        // The rationale is checked only over the denied permissions, and second holds the subset
        // that needs one. Example: for input [CAMERA, READ_EXTERNAL_STORAGE] with CAMERA granted
        // and storage denied with no rationale, grantedCount is 1, requestPermissions is
        // [READ_EXTERNAL_STORAGE] and shouldShowInfo is (false, []). The storage permission is
        // then requested and false is returned.
        val shouldShowInfo = isShouldShowRequestPermissionRationale(activity, requestPermissions.toTypedArray())

        // 요청한 모든 퍼미션이 허용되어 있지 않은 경우
        if (grantedCount != manifestPermissions.size) {
            // 퍼미션 설명을 보여줘야 하는지 확인
            if (shouldShowInfo.first) {
                // If any denied permission needs a rationale, only that subset goes to the
                // callback. The other denied permissions are not requested in this call.
                shouldShowPermissionRationale(activity, shouldShowInfo.second)
                return false
            }
            // 퍼미션 설명을 보여주지 않아도 되는 경우에는 바로 퍼미션 요청 팝업을 열어서 퍼미션 요청
            else {
                if (requestPermissions.size != 0) {
                    requestPermission(activity, requestPermissions.toTypedArray())
                    return false
                }
            }
        }

        // Reached when every requested permission was already granted.
        return true
    }

    @JvmStatic
    fun getApproximateLocationPermissionGroup(): Array<String> {
        return arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @JvmStatic
    fun getCallPermissionGroup(): Array<String> {
        return arrayOf(Manifest.permission.READ_PHONE_STATE)
    }

    @JvmStatic
    fun getCameraPermissionGroup(): Array<String> {
        // Example: on API 30 isOverOs9 is true, giving [CAMERA]. On API 26 the result is CAMERA
        // plus both external-storage permissions. Below 23 it is empty, which the cores answer
        // with true.
        return if (isOverOs9()) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
            if (isOverOs6()) {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                emptyArray()
            }
        }
    }

    @JvmStatic
    fun getExternalStoragePermissionGroup(): Array<String> {
        // By API level: 33 and above gives the two media permissions, 29 to 32 gives read only, 23
        // to 28 gives read and write, and below 23 gives an empty array.
        return if(isOverOS13()) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            if (isOverOs10()) {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else if (isOverOs6()) {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                emptyArray()
            }
        }
    }

    @JvmStatic
    fun getImageStoragePermission(): String? {
        // From API 33 images have their own permission. Earlier levels fall back to the single
        // permission from getStoragePermission, which is null below 23, so callers must handle
        // null.
        return if(isOverOS13()) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            getStoragePermission()
        }
    }

    @JvmStatic
    fun getLocationPermissionGroup(): Array<String> {
        // From API 31 (S) only coarse location is requested. Before that, coarse and fine are
        // asked for together.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getApproximateLocationPermissionGroup()
        } else {
            getPreciseLocationPermissionGroup()
        }
    }

    /**
     * Fixed to KR, so every when over LanguageCode in this object resolves to the _kr resource.
     */
    private fun getLanguageCode(): LanguageCode {
        return LanguageCode.KR
    }

    private fun getMoveToSettingDialogDefaultMessage(activity: Activity): String {
        // Callers pass this text to String.format with the same permission name as both arguments.
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_move_to_device_setting_for_request_permission_desc_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_move_to_device_setting_for_request_permission_desc_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_move_to_device_setting_for_request_permission_desc_cn)
        }
    }

    private fun getMoveToSettingDialogNegativeButtonLabel(activity: Activity): String {
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_cancel_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_cancel_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_cancel_cn)
        }
    }

    private fun getMoveToSettingDialogPositiveButtonLabel(activity: Activity): String {
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_move_to_device_setting_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_move_to_device_setting_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_move_to_device_setting_cn)
        }
    }

    /**
     * Both location permissions share one name, as do read and write storage. Lists that contain
     * both of a pair therefore collapse to one entry after distinct in the list variants.
     */
    @JvmStatic
    fun getPermissionName(manifestPermission: String): String {
        // Permissions not listed here map to an empty name and are dropped by the list variants.
        val (ko, en, cn) = when (manifestPermission) {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ->
                Triple("위치", "location", "位置")
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                Triple("파일 및 미디어(저장공간)", "storage", "檔案和媒體")
            Manifest.permission.READ_PHONE_STATE -> Triple("전화", "call", "電話")
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO ->
                Triple("사진 및 동영상", "storage", "檔案和媒體")
            Manifest.permission.CAMERA -> Triple("카메라", "camera", "相机")
            else -> Triple("", "", "")
        }

        // The when runs on the raw index, so it needs an else arm. With three enum values whose
        // indices are 0 to 2, that arm is not reached.
        return when (getLanguageCode().index) {
            0 -> ko
            1 -> en
            2 -> cn
            else -> ""
        }
    }

    /**
     * Example: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] maps to the storage name
     * twice and the camera name. distinct keeps the first-seen order, giving "파일 및 미디어(저장공간),
     * 카메라". Null or all-unknown input yields "".
     */
    @JvmStatic
    fun getPermissionName(activity: Activity, manifestPermissions: Array<String>?): String {
        val permissions = mutableListOf<String>()
        manifestPermissions?.forEach {
            val tempStr = getPermissionName(it)
            if (tempStr.isNotEmpty()) {
                permissions.add(tempStr)
            }
        }
        return permissions.distinct().joinToString(", ")
    }

    /**
     * Only entries whose value is false (denied) contribute, in the map's iteration order. A map
     * where everything is granted yields "".
     */
    @JvmStatic
    fun getPermissionName(activity: Activity, grantResults: Map<String, Boolean>): String {
        val permissions = mutableListOf<String>()
        grantResults.forEach {
            if (!it.value) {
                val tempStr = getPermissionName(it.key)
                if (tempStr.isNotEmpty()) {
                    permissions.add(tempStr)
                }
            }
        }
        return permissions.distinct().joinToString(", ")
    }

    /**
     * It is used the same way as the settings message: it becomes a format string filled with the
     * permission name twice.
     */
    private fun getPermissionRationaleDialogDefaultMessage(activity: Activity): String {
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_permission_rationale_desc_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_permission_rationale_desc_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_permission_rationale_desc_cn)
        }
    }

    private fun getPermissionRationaleDialogNegativeButtonLabel(activity: Activity): String {
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_cancel_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_cancel_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_cancel_cn)
        }
    }

    private fun getPermissionRationaleDialogPositiveButtonLabel(activity: Activity): String {
        return when (getLanguageCode()) {
            LanguageCode.KR -> activity.getString(R.string.widgetlib_ok_kr)
            LanguageCode.EN -> activity.getString(R.string.widgetlib_ok_en)
            LanguageCode.CN -> activity.getString(R.string.widgetlib_ok_cn)
        }
    }

    /**
     * Null input gives null, and an empty list gives an empty array.
     */
    @JvmStatic
    fun getPermissions(permissionList: ArrayList<String>?): Array<String>? {
        return permissionList?.toTypedArray()
    }

    @JvmStatic
    fun getPreciseLocationPermissionGroup(): Array<String> {
        // Coarse comes before fine, and the result is the same on every API level.
        // getLocationPermissionGroup uses it below API 31.
        return arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    @JvmStatic
    fun getReadExternalStoragePermissionGroup(): Array<String> {
        // Below API 23 the result is empty, which the cores treat as nothing to ask.
        return if (isOverOs6()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            emptyArray()
        }
    }

    /**
     * Returns the category of the first recognized key in the map's iteration order, and the grant
     * values are not read. Example: for {CAMERA=false, ACCESS_FINE_LOCATION=true} in that order
     * the result is RequestedCamera. A null map, an empty map or a map of only unrecognized keys
     * gives RequestedNone.
     */
    @JvmStatic
    fun getRequestedPermissionType(grantResults: Map<String, Boolean>?) : RequestedPermissionType {
        if (grantResults.isNullOrEmpty()) return RequestedNone()

        // 알 수 없는 권한은 건너뛰고 첫 번째로 알려진 권한의 종류를 돌려준다
        for (grantResult in grantResults) {
            when (grantResult.key) {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> return RequestedLocation()
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO -> return RequestedExternalStorage()
                Manifest.permission.READ_PHONE_STATE -> return RequestedCall()
                Manifest.permission.CAMERA -> return RequestedCamera()
            }
        }
        return RequestedNone()
    }

    /**
     * Targets the system app-details settings screen for the calling app's own package name, where
     * its permissions can be changed by hand.
     */
    private fun getSettingIntent(activity: Activity): Intent {
        return Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${activity.packageName}")
        )
    }

    /**
     * Returns one permission for general storage access. Below API 23 it is null, so callers must
     * check for it.
     */
    @JvmStatic
    fun getStoragePermission(): String? {
        return if (isOverOs10()) { // os 10는 외부 저장공간에 대한 읽기 권한만 준다.
            Manifest.permission.READ_EXTERNAL_STORAGE
        } else if (isOverOs6()) { // os 6 ~ 9 까지는 읽기 쓰기 권한을 같이 준다.
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        } else { // 그 이하에는 권한 확인이 없다.
            null
        }
    }

    @JvmStatic
    fun getVideoStoragePermission(): String? {
        return if(isOverOS13()) {
            Manifest.permission.READ_MEDIA_VIDEO
        } else {
            getStoragePermission()
        }
    }

    /**
     * On API 29 and above, and below 23, there is no write permission to ask for, so both give an
     * empty array; only 23 to 28 return WRITE_EXTERNAL_STORAGE. The checkPermission cores answer
     * an empty array with true.
     */
    @JvmStatic
    fun getWriteExternalStoragePermissionGroup(): Array<String> {
        return if (isOverOs10()) {
            emptyArray()
        } else {
            if (isOverOs6()) {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                emptyArray()
            }
        }
    }

    /**
     * Unlike checkPermission, a null context or an empty name returns false here. Below API 23 any
     * non-empty name counts as granted.
     */
    @JvmStatic
    fun isAllGranted(context: Context?, manifestPermission: String?): Boolean {
        if (context == null
            || manifestPermission.isNullOrEmpty()
        ) {
            return false
        }

        if (!isOverOs6()) {
            return true
        }

        return (ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * A null or empty array returns false. The loop stops at the first denied permission.
     */
    @JvmStatic
    fun isAllGranted(context: Context?, manifestPermissions: Array<String>?): Boolean {
        if (context == null
            || manifestPermissions.isNullOrEmpty()) {
            return false
        }

        if (!isOverOs6()) {
            return true
        }

        for (permission in manifestPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Both the list and its converted array are checked for null or empty, so an empty list
     * returns false rather than true.
     */
    @JvmStatic
    fun isAllGranted(context: Context?, manifestPermissions: ArrayList<String>?): Boolean {
        val permissions = getPermissions(manifestPermissions)

        if (context == null
            || manifestPermissions.isNullOrEmpty()
            || permissions.isNullOrEmpty()) {
            return false
        }

        if (!isOverOs6()) {
            return true
        }

        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Used for the grant array from onRequestPermissionsResult. An empty array returns true, the
     * same as an array that is all granted.
     */
    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun isAllGranted(grantResults: IntArray): Boolean {
        if (!isOverOs6()) {
            return true
        }

        if (grantResults.isNotEmpty()) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
        return true
    }

    /**
     * Used for a launcher's result map. A null or empty map returns true. Because forEach is
     * inline, the return inside it leaves the whole function, so the first false value ends the
     * scan.
     */
    @JvmStatic
    fun isAllGranted(grantResults: Map<String, Boolean>?): Boolean {
        if (!isOverOs6()) {
            return true
        }

        if (grantResults.isNullOrEmpty()) {
            return true
        }

        grantResults.forEach {
            if (!it.value) {
                return false
            }
        }

        return true
    }

    /**
     * Like the other isOver checks, this is inclusive (>=): it is true on API 33 (TIRAMISU)
     * itself.
     */
    @JvmStatic
    fun isOverOS13(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * True from API 29 (Q) on, including 29.
     */
    @JvmStatic
    fun isOverOs10(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * True from API 23 (M), the first level with runtime permission requests.
     */
    @JvmStatic
    fun isOverOs6(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * True from API 28 (P) on, including 28.
     */
    @JvmStatic
    fun isOverOs9(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    /**
     * A null activity or an empty name gives false, which sends the checkPermission core to a
     * direct request.
     */
    @JvmStatic
    fun isShouldShowRequestPermissionRationale(
        activity: Activity?,
        manifestPermission: String?
    ): Boolean {
        if (activity == null) return false

        if (manifestPermission.isNullOrEmpty()) return false

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, manifestPermission)
    }

    /**
     * Returns whether any permission needs a rationale, together with exactly those permissions in
     * input order. The array is empty whenever the Boolean is false.
     */
    @JvmStatic
    fun isShouldShowRequestPermissionRationale(
        activity: Activity?,
        manifestPermissions: Array<String>?
    ): Pair<Boolean, Array<String>> {
        if (activity == null) return Pair(false, emptyArray())
        if (manifestPermissions.isNullOrEmpty()) return Pair(false, emptyArray())

        val shouldRationale = mutableListOf<String>()
        manifestPermissions.forEach {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) {
                shouldRationale.add(it)
            }
        }
        val isExistRationale = shouldRationale.isNotEmpty()
        return Pair(isExistRationale, shouldRationale.toTypedArray())
    }

    /**
     * Activity 의 isFinishing() 또는 isDestroyed() 상태를 체크하여 dialog show 를 할 수 있는게 알아놇다.
     */
    private fun showDialog(dialog: AlertDialog?, activity: Activity?) {
        if (activity == null) {
            return
        }

        // A dialog can only be shown for a FragmentActivity: for any other Activity the safe cast
        // yields null and this returns. A finishing activity or a destroyed fragment manager is
        // also refused, so no window is added to an activity that is going away.
        if (activity.isFinishing || (activity as? FragmentActivity)?.supportFragmentManager == null || (activity as? FragmentActivity)?.supportFragmentManager?.isDestroyed == true) {
            return
        }

        // A dialog that is already visible is left as it is, so repeated calls don't stack, and a
        // null dialog is ignored. An exception from show() goes to TimberUtil.e and is not
        // rethrown, so callers get no sign that nothing appeared.
        if (dialog != null && !dialog.isShowing) {
            try {
                dialog.show()
            } catch (e: Exception) {
                TimberUtil.e(e)
            }
        }
    }

    // 권한 비허용 시 설정으로 이동
    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        manifestPermissions: Array<String>,
        requestCode: Int
    ) {
        // Legacy variant: the settings screen's return is delivered to onActivityResult under
        // requestCode.
        if (activity == null) {
            return
        }
        if (manifestPermissions.isEmpty()) {
            return
        }

        val permissionName = getPermissionName(activity, manifestPermissions)
        // An unknown permission list gives an empty name, but the formatted text is empty only
        // when the resource text is. The check below therefore tests the whole message, not the
        // name.
        val descMessage = String.format(getMoveToSettingDialogDefaultMessage(activity), permissionName, permissionName)

        if (descMessage.isEmpty()) {
            return
        }

        // A visible rationale dialog takes precedence. The settings dialog is neither shown nor
        // updated while it is up, and the call is simply dropped.
        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        // A reused settingAlert keeps the click handlers from the call that built it, so this
        // call's requestCode is not used; only the message text is replaced, and it is set after
        // the show request.
        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(descMessage)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivityForResult(
                        getSettingIntent(activity = activity),
                        requestCode
                    )
                },
                clickNegativeButton = {})
        }
    }

    // 권한 비허용 시 설정으로 이동
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        manifestPermissions: Array<String>?,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        if (activity == null) {
            return
        }
        // Unlike the legacy array form, a null array is accepted here and ends the call early.
        if (manifestPermissions.isNullOrEmpty()) {
            return
        }

        val permissionName = getPermissionName(activity, manifestPermissions)
        val descMessage = String.format(getMoveToSettingDialogDefaultMessage(activity), permissionName, permissionName)

        if (descMessage.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(descMessage)
        } else {
            // The settings screen is opened through the caller's launcher, so the caller's result
            // callback runs when the user comes back from settings.
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activityResultLauncher.launch(getSettingIntent(activity = activity))
                }, clickNegativeButton = {})
        }
    }

    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        manifestPermissions: Array<String>
    ) {
        if (activity == null) {
            return
        }
        // This variant opens settings with plain startActivity, so no result comes back to say
        // what the user changed there.
        if (manifestPermissions.isEmpty()) {
            return
        }

        val permissionName = getPermissionName(activity, manifestPermissions)
        val descMessage = String.format(
            getMoveToSettingDialogDefaultMessage(activity),
            permissionName,
            permissionName
        )

        if (descMessage.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(descMessage)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivity(
                        getSettingIntent(activity = activity)
                    )
                }, clickNegativeButton = {})
        }
    }

    // 권한 비허용 시 설정으로 이동
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        grantResults: Map<String, Boolean>
    ) {
        // The map is not checked for emptiness, and names come only from denied entries. Example:
        // {CAMERA=true, READ_PHONE_STATE=false} gives the name "전화". If every entry is granted the
        // name is "", and only the empty-message check can stop the dialog.
        if (activity == null) {
            return
        }

        val permissionName = getPermissionName(activity, grantResults)
        val descMessage = String.format(getMoveToSettingDialogDefaultMessage(activity), permissionName, permissionName)

        if (descMessage.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(descMessage)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivity(getSettingIntent(activity = activity))
                }, clickNegativeButton = {})
        }
    }

    // 권한 비허용 시 설정으로 이동
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        grantResults: Map<String, Boolean>,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Same as the map form above, but the settings return comes back through the caller's
        // launcher.
        if (activity == null) {
            return
        }

        val permissionName = getPermissionName(activity, grantResults)
        val descMessage = String.format(getMoveToSettingDialogDefaultMessage(activity), permissionName, permissionName)

        if (descMessage.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(descMessage)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activityResultLauncher.launch(getSettingIntent(activity = activity))
                }, clickNegativeButton = {})
        }
    }

    // 권한 비허용 시 설정으로 이동
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        message: String,
        clickPositiveButton : () -> Unit,
        clickNegativeButton : () -> Unit
    ) {
        // Uses the caller's text as is. The positive button first opens settings and then runs
        // clickPositiveButton; the negative button runs clickNegativeButton. Neither callback runs
        // on back or outside-touch cancel, which only clears the field.
        if (activity == null) {
            return
        }

        if (message.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(message)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivity(getSettingIntent(activity = activity))
                    // 설정으로 이동 팝업에서 긍정 팝업 클릭 시 실행할 내용
                    clickPositiveButton()
                },
                clickNegativeButton = clickNegativeButton)
        }
    }

    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        message: String,
        activityResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Takes a custom message and returns through the launcher. As in the other variants, a
        // reused dialog still fires the launcher it was first built with.
        if (activity == null) {
            return
        }

        if (message.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(message)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activityResultLauncher.launch(getSettingIntent(activity = activity))
                },
                clickNegativeButton = {}
            )
        }
    }

    // 권한 비허용 시 설정으로 이동
    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        message: String,
        requestCode: Int
    ) {
        // A legacy custom-message variant: the settings return goes to onActivityResult under
        // requestCode.
        if (activity == null) {
            return
        }

        if (message.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(message)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivityForResult(
                        getSettingIntent(activity = activity),
                        requestCode
                    )
                }, clickNegativeButton = {})
        }
    }

    @JvmStatic
    fun showMoveToSettingDialog(
        activity: Activity?,
        message: String
    ) {
        // A custom-message variant with no result delivery: settings are opened with plain
        // startActivity.
        if (activity == null) {
            return
        }

        if (message.isEmpty()) {
            return
        }

        if (rationaleAlert != null && rationaleAlert?.isShowing == true) {
            return
        }

        if (settingAlert != null) {
            showDialog(settingAlert, activity)
            settingAlert?.setMessage(message)
        } else {
            settingAlert = createAndShowMoveToSettingDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    // 설정으로 이동 팝업으로 이동한다.
                    activity.startActivity(
                        getSettingIntent(activity = activity)
                    )
                }, clickNegativeButton = {})
        }
    }

    @JvmStatic
    fun showPermissionRationaleDialog(
        activity: Activity?,
        message: String,
        manifestPermission: String,
        permissionLauncher: ActivityResultLauncher<String>,
        cancel: (() -> Unit)? = null
    ) {
        // The message is used as given, and it is not checked for emptiness here, unlike in the
        // settings-dialog variants.
        if (activity == null) {
            return
        }

        // A reused rationaleAlert keeps the click handlers from the call that built it, so this
        // call's launcher, permission and cancel are not used. Any settings dialog is dismissed
        // and cleared, because the rationale replaces it.
        if (rationaleAlert != null) {
            showDialog(rationaleAlert, activity)
            rationaleAlert?.setMessage(message)
            settingAlert?.dismiss()
            settingAlert = null
        } else {
            // The positive button launches the permission request through the launcher, and the
            // negative button runs cancel if one was given. Back or outside-touch cancel does not
            // call cancel.
            rationaleAlert = createAndShowPermissionRationaleDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    permissionLauncher.launch(
                        manifestPermission
                    )
                },
                clickNegativeButton = {
                    cancel?.invoke()
                }
            )
        }
    }

    @JvmStatic
    fun showPermissionRationaleDialog(
        activity: Activity?,
        manifestPermission: String,
        permissionLauncher: ActivityResultLauncher<String>,
        cancel: (() -> Unit)? = null
    ) {
        if (activity == null) {
            return
        }

        // An unlisted permission maps to "", so the placeholders in the message are filled with an
        // empty name.
        val permissionName = getPermissionName(manifestPermission)
        val descMessage = String.format(getPermissionRationaleDialogDefaultMessage(activity), permissionName, permissionName)

        if (rationaleAlert != null) {
            showDialog(rationaleAlert, activity)
            rationaleAlert?.setMessage(descMessage)
            settingAlert?.dismiss()
            settingAlert = null
        } else {
            rationaleAlert = createAndShowPermissionRationaleDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    permissionLauncher.launch(
                        manifestPermission
                    )
                },
                clickNegativeButton = {
                    cancel?.invoke()
                }
            )
        }
    }

    @Deprecated("Deprecated onRequestPermissionsResult")
    @JvmStatic
    fun showPermissionRationaleDialog(
        activity: Activity?,
        manifestPermissions: Array<String>,
        requestCode: Int,
        cancel: (() -> Unit)? = null
    ) {
        // Legacy variant: OK repeats ActivityCompat.requestPermissions with requestCode. When
        // reached from the deprecated checkPermission, manifestPermissions holds only the subset
        // that needed a rationale, so OK requests only those.
        if (activity == null) {
            return
        }

        val permissionName = getPermissionName(activity, manifestPermissions)
        val descMessage = String.format(getPermissionRationaleDialogDefaultMessage(activity), permissionName, permissionName)

        if (rationaleAlert != null) {
            showDialog(rationaleAlert, activity)
            rationaleAlert?.setMessage(descMessage)
            settingAlert?.dismiss()
            settingAlert = null
        } else {
            rationaleAlert = createAndShowPermissionRationaleDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    ActivityCompat.requestPermissions(
                        activity,
                        manifestPermissions,
                        requestCode
                    )
                },
                clickNegativeButton = {
                    cancel?.invoke()
                }
            )
        }
    }

    @JvmStatic
    fun showPermissionRationaleDialog(
        activity: Activity?,
        message: String,
        manifestPermissions: Array<String>,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        cancel: (() -> Unit)? = null
    ) {
        // Takes a custom message for a multi-permission request. The positive button launches the
        // whole array passed here.
        if (activity == null) {
            return
        }

        if (rationaleAlert != null) {
            showDialog(rationaleAlert, activity)
            rationaleAlert?.setMessage(message)
            settingAlert?.dismiss()
            settingAlert = null
        } else {
            rationaleAlert = createAndShowPermissionRationaleDialog(
                activity = activity,
                message = message,
                clickPositiveButton = {
                    permissionLauncher.launch(manifestPermissions)
                },
                clickNegativeButton = {
                    cancel?.invoke()
                }
            )
        }
    }

    @JvmStatic
    fun showPermissionRationaleDialog(
        activity: Activity?,
        manifestPermissions: Array<String>,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        cancel: (() -> Unit)? = null
    ) {
        if (activity == null) {
            return
        }

        // The names for the message come from the list variant of getPermissionName, so duplicate
        // and unknown permissions drop out of the text.
        val permissionName = getPermissionName(activity, manifestPermissions)
        val descMessage = String.format(getPermissionRationaleDialogDefaultMessage(activity), permissionName, permissionName)

        if (rationaleAlert != null) {
            showDialog(rationaleAlert, activity)
            rationaleAlert?.setMessage(descMessage)
            settingAlert?.dismiss()
            settingAlert = null
        } else {
            rationaleAlert = createAndShowPermissionRationaleDialog(
                activity = activity,
                message = descMessage,
                clickPositiveButton = {
                    permissionLauncher.launch(
                        manifestPermissions
                    )
                },
                clickNegativeButton = {
                    cancel?.invoke()
                }
            )
        }
    }

    private fun createAndShowMoveToSettingDialog(
        activity: Activity,
        message: String,
        clickPositiveButton: () -> Unit,
        clickNegativeButton: () -> Unit,
    ): AlertDialog {
        // The dialog is returned even when showDialog refuses it, and callers store it in
        // settingAlert, so a later call finds it and reuses it.
        TimberUtil.i("createAndShowMoveToSettingDialog in")
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(
                getMoveToSettingDialogPositiveButtonLabel(activity))
            { dialog, _ ->
                dialog.dismiss()
                clickPositiveButton()
                // The field is cleared after the callback, so settingAlert still refers to this
                // dialog while clickPositiveButton runs. dismiss() does not fire the cancel
                // listener, so each button clears the field itself.
                settingAlert = null
            }
            .setNegativeButton(
                getMoveToSettingDialogNegativeButtonLabel(activity))
            { dialog, _ ->
                dialog.dismiss()
                clickNegativeButton()
                settingAlert = null
            }
            .setOnCancelListener {
                // Cancel, from the back key or an outside touch, clears the field only while it
                // still points at this dialog, so a newer dialog stored since then is kept. No
                // click callback runs on cancel.
                if (settingAlert === it) settingAlert = null
            }
            .create().also {
                showDialog(it, activity)
            }
    }

    private fun createAndShowPermissionRationaleDialog(
        activity: Activity,
        message: String,
        clickPositiveButton: () -> Unit,
        clickNegativeButton: () -> Unit,
    ): AlertDialog {
        // Built the same way as the settings dialog, with its own labels and field. Callers store
        // the result in rationaleAlert even if it could not be shown.
        TimberUtil.i("createAndShowPermissionRationaleDialog in")
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(
                getPermissionRationaleDialogPositiveButtonLabel(activity))
            { dialog, _ ->
                dialog.dismiss()
                clickPositiveButton()
                // Cleared after the callback, so rationaleAlert still holds this dialog while
                // clickPositiveButton runs.
                rationaleAlert = null
            }
            .setNegativeButton(
                getPermissionRationaleDialogNegativeButtonLabel(activity))
            { dialog, _ ->
                dialog.dismiss()
                clickNegativeButton()
                rationaleAlert = null
            }
            .setOnCancelListener {
                // The identity check keeps a newer rationale dialog, stored after this one, from
                // being cleared by this one's cancel.
                if (rationaleAlert === it) rationaleAlert = null
            }
            .create().also {
                showDialog(it, activity)
                // Any settings dialog is dismissed and cleared even when this rationale dialog
                // could not be shown, so the two dialogs are never kept together.
                settingAlert?.dismiss()
                settingAlert = null
            }
    }
}
