/*
 * Reports whether SystemCheckActivity is the top activity of this app's task, so the checker base
 * classes can drop activity starts while the maintenance page is showing. The Context overload
 * forwards only Activity instances to the Activity overload. That overload asks ActivityManager
 * for the top activity's class name, compares it with SystemCheckActivity's fully qualified name,
 * logs the outcome and returns it. A missing task, a null top activity or any exception all give
 * false, so callers go ahead with their start.
 */
package com.velnoren.library.network.systemcheck

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.velnoren.library.network.NetworkLibLogUtil
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivity

/*
 * 주기점검 체크를 위한 매니저
 */
object SystemCheckManager {

    /**
     * 주기점검 액티비티가 TOP에 있는지 체크
     */
    @JvmStatic fun isSystemCheckActivityTop(context: Context?) : Boolean {
        // A null context or a non-Activity context such as the application context cannot be
        // checked here, so it falls through to false.
        context?.let {
            if (it is Activity) {
                return isSystemCheckActivityTop(it)
            }
        }
        return false
    }

    /**
     * 주기점검 액티비티가 TOP에 있는지 체크
     */
    @JvmStatic fun isSystemCheckActivityTop(activity: Activity?) : Boolean {
        try {
            activity?.let {
                val manager = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val topActivityName: String?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val taskList = manager.appTasks
                    // appTasks lists only this app's own tasks, and index 0 is the one inspected;
                    // an empty list gives false.
                    val appTask = taskList.getOrNull(0) ?: return false
                    topActivityName = appTask
                        .taskInfo
                        .topActivity
                        ?.className
                    // The comparison uses the fully qualified class name, so a subclass or a
                    // same-named class in another package does not count as the system check page.
                    val result: Boolean = topActivityName == SystemCheckActivity::class.java.name
                    NetworkLibLogUtil.d("topActivityName :: $topActivityName, isSystemCheckActivityTop :: $result")
                    return result
                } else {
                    // Below M, getRunningTasks(1) asks for just the topmost running task, which is
                    // all this check needs.
                    @Suppress("DEPRECATION")//버전별 처리
                    val taskList = manager.getRunningTasks(1)
                    topActivityName = taskList.getOrNull(0)
                        ?.topActivity
                        ?.className
                }

                // Only the pre-M branch reaches this point, because the M branch returns directly;
                // a null top name gives false.
                return topActivityName?.let { topName ->
                    val result: Boolean = topName == SystemCheckActivity::class.java.name
                    NetworkLibLogUtil.d("topActivityName :: $topName, isSystemCheckActivityTop :: $result")
                    return result
                }?: false
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
