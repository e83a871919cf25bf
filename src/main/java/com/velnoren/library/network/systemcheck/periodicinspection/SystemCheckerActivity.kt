/*
 * Base activity that blocks use of the app on a rooted device and refuses activity starts while
 * the system check page is on top. Scanrisk sets the shared isRooted flag and shows the shared
 * alertDialog if one exists. Each instance builds its own dialog in setFxShield and publishes it
 * to the shared slot. onResume re-shows it, first rebuilding it for this activity when the slot
 * holds another instance's dialog. Every start method, including the ActivityResultLauncher
 * variant, asks SystemCheckManager first and silently returns when SystemCheckActivity is top.
 */
package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.velnoren.library.network.NetworkLibLogUtil
import com.velnoren.library.network.systemcheck.SystemCheckManager

abstract class SystemCheckerActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        fun Scanrisk(policy: Int, code: String?, name: String?, reason: String?, version: String) {
            isRooted = true

            alertDialog?.also {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }

        /**
         * One slot for all instances, holding the dialog of the activity that last called
         * setFxShield.
         */
        var alertDialog: AlertDialog? = null

        @JvmStatic
        var isRooted: Boolean = false
    }

    private var appName : String = "샘플 쇼핑"
    private var introMsgIsRooted : String = "루팅폰은 샘플 쇼핑 앱을 이용하실 수 없습니다."

    /**
     * Lets this instance tell its own dialog apart from one published by another instance, both
     * when showing and in onDestroy.
     */
    private var ownDialog: AlertDialog? = null

    private fun showFxShield(appName: String, introMsgIsRooted: String) {
        if (isRooted) {
            // Built for this activity, with the default texts when no subclass called setFxShield first.
            if (alertDialog == null || alertDialog !== ownDialog) {
                setFxShield(appName, introMsgIsRooted)
            }

            alertDialog?.also {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
    }

    override fun onResume() {
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // API 24~28 에서는 onResume 중 발생하는 IllegalArgumentException 을 로그만 남기고 무시
            try {
                super.onResume()
            } catch (ex: IllegalArgumentException) {
                NetworkLibLogUtil.e(ex)
            }
        } else {
            super.onResume()
        }

        // 화면 복구시, 루팅 상태이면 루팅 표시
        showFxShield(appName, introMsgIsRooted)
    }

    fun setFxShield(@StringRes appName : Int, @StringRes introMsgIsRooted : Int) {
        // Resource ids are resolved with this activity's resources and then handed to the String
        // overload.
        setFxShield(this.getString(appName), this.getString(introMsgIsRooted))
    }

    fun setFxShield(appName : String, introMsgIsRooted : String) {
        this.appName = appName
        this.introMsgIsRooted = introMsgIsRooted
        // Built on this activity, so the dialog attaches to its window; the previous shared dialog
        // is replaced without being dismissed.
        alertDialog = AlertDialog.Builder(this)
            .setTitle(appName)
            .setMessage(introMsgIsRooted)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                moveTaskToBack(true)
                // After the task is moved back and removed, killing the process ends every
                // activity and any running work, not just this task.
                finishAndRemoveTask()
                Process.killProcess(Process.myPid())
            }
            .setCancelable(false)
            .create()
        ownDialog = alertDialog
    }

    override fun onDestroy() {
        ownDialog?.dismiss()
        // Identity check: if another instance has since published its own dialog, that dialog
        // stays in the shared slot.
        if (alertDialog === ownDialog) {
            alertDialog = null
        }
        ownDialog = null
        super.onDestroy()
    }

    /**
     * 주기 점검 시 모든 액티비티 시작을 막음
     */
    override fun startActivity(intent: Intent?) {
        // Checked on every call; when the top activity can't be determined the check gives false
        // and the start goes ahead.
        if (SystemCheckManager.isSystemCheckActivityTop(this)) return
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        if (SystemCheckManager.isSystemCheckActivityTop(this)) return
        super.startActivityForResult(intent, requestCode)
    }

    /** ActivityResultLauncher 를 사용했을 경우의 시작 조건 */
    fun startActivityForResultLaunch(activityResultLauncher: ActivityResultLauncher<Intent>, input: Intent) {
        if (SystemCheckManager.isSystemCheckActivityTop(this)) return
        // launch returns Unit, so this return only ends the method.
        return activityResultLauncher.launch(input)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (SystemCheckManager.isSystemCheckActivityTop(this)) return
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (SystemCheckManager.isSystemCheckActivityTop(this)) return
        super.startActivityForResult(intent, requestCode, options)
    }
}
