/*
 * Guards every way this fragment can open another screen. The four startActivity and
 * startActivityForResult overrides and the launcher helper each pass the host activity to
 * SystemCheckManager.isSystemCheckActivityTop first. When that returns true, the request is
 * dropped; otherwise it is passed on unchanged.
 */
package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

abstract class SystemCheckerFragment : Fragment() {
    override fun startActivity(intent: Intent?) {
        if (com.velnoren.library.network.systemcheck.SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // A dropped request gets no result, so code waiting in onActivityResult for this
        // requestCode is never called.
        if (com.velnoren.library.network.systemcheck.SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivityForResult(intent, requestCode)
    }

    /**
     * Use this for ActivityResultLauncher launches, because calling launch on the launcher
     * directly does not pass through the overrides above.
     */
    fun startActivityForResultLaunch(
        activityResultlauncher: ActivityResultLauncher<Intent>,
        input: Intent
    ) {
        if (com.velnoren.library.network.systemcheck.SystemCheckManager.isSystemCheckActivityTop(activity)) return
        activityResultlauncher.launch(input)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (com.velnoren.library.network.systemcheck.SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (com.velnoren.library.network.systemcheck.SystemCheckManager.isSystemCheckActivityTop(activity)) return
        super.startActivityForResult(intent, requestCode, options)
    }
}
