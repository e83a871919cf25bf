/*
 * Fragment counterpart of the start guard in SystemCheckerActivity. Each start override, and
 * startActivityForResultLaunch for ActivityResultLauncher, passes the host activity to
 * SystemCheckManager and drops the request while SystemCheckActivity is on top. When the fragment
 * is not attached, activity is null, so the check gives false and the start goes on to the
 * superclass.
 */
package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import com.velnoren.library.network.systemcheck.SystemCheckManager

abstract class SystemCheckerDialogFragment : DialogFragment() {

    /**
     * 주기 점검 시 모든 액티비티 시작을 막음
     */
    override fun startActivity(intent: Intent?) {
        if (SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        if (SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivityForResult(intent, requestCode)
    }

    /** ActivityResultLauncher 를 사용했을 경우의 시작 조건 */
    fun startActivityForResultLaunch(activityResultlauncher: ActivityResultLauncher<Intent>, input: Intent) {
        // A blocked launch returns without launching, so the launcher's result callback is not
        // called for it.
        if (SystemCheckManager.isSystemCheckActivityTop(activity)) return
        return activityResultlauncher.launch(input)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivityForResult(intent, requestCode, options)
    }
}
