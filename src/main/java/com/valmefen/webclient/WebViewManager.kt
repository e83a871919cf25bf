/*
 * Checks whether a WebView provider exists and prepares WebView's per-process data directory.
 * initAndCheckWebView stores the host's WebViewInterface class name in private SharedPreferences.
 * getInterface later instantiates that class once and caches it in a shared field, which every
 * other method uses for logging and for the isCheckWebUseAble opt-out. When WebView is usable, or
 * the check is skipped on the Application path, handleWebviewDir records the provider and, on API
 * 28 and later, sets a data directory suffix for secondary processes and probes that directory's
 * lock file. An unusable WebView leads to ErrorWebViewActivity.
 */
package com.valmefen.webclient

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView

import androidx.webkit.WebViewCompat

import com.valmefen.debugtool.log.TimberUtil

import java.io.File
import java.io.RandomAccessFile

import kotlin.system.exitProcess

object WebViewManager {

    /**
     * Preference file and key that hold the fully qualified WebViewInterface class name;
     * initAndCheckWebView writes them and getInterface reads them.
     */
    private const val WEB_VIEW_PREF_NAME = "webViewPreference"
    private const val WEB_VIEW_INTERFACE_NAME = "webViewInterface"

    /**
     * Cached instance shared by all methods; once it is non-null it is never reloaded in this
     * process.
     */
    private var webViewInterface : WebViewInterface? = null

    /**
     * Probes WebView's lock file for the given suffix. If another process holds the lock, or if
     * opening or locking throws, the file is deleted and recreated empty. A missing file is left
     * alone.
     */
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
    @TargetApi(28)
    private fun tryLockOrRecreateFile(context: Context?, suffix: String) {
        if(context == null) {
            getInterface(context)?.sendFirebaseLog(context, "tryLockOrRecreateFile context null", true)
            return
        }

        // For example, the suffix "_com.example:remote" gives
        // <dataDir>/app_webview_com.example:remote/webview_data.lock, and an empty suffix gives
        // the default app_webview directory.
        val sb = "${context.dataDir.absolutePath}/app_webview$suffix/webview_data.lock"
        TimberUtil.i("suffix = $suffix, sb = $sb")
        val f = File(sb)
        if (f.exists()) {
            try {
                RandomAccessFile(f, "rw").use { raf ->
                    val lock = raf.channel?.tryLock()
                    if (lock != null) {
                        lock.close()
                    } else {
                        // tryLock returns null when another process holds the lock; the result of
                        // delete decides whether createFile recreates the file.
                        createFile(context, f, f.delete())
                    }
                }
            } catch (e: Exception) {
                TimberUtil.e(e)
                getInterface(context)?.sendFirebaseErrorLog(e, "")
                val isDeleted = if (f.exists()) {
                    f.delete()
                } else {
                    false
                }
                createFile(context, f, isDeleted)
            }
        }
    }

    /**
     * Recreates the file only if the delete succeeded and no file exists yet; failures are only
     * logged.
     */
    private fun createFile(context: Context?, f: File, deleted: Boolean) {
        try {
            if (deleted && !f.exists()) {
                f.createNewFile()
            }
        } catch (e : java.lang.Exception) {
            TimberUtil.e(e)
            getInterface(context)?.sendFirebaseErrorLog(e, "")
        }
    }

    /**
     * Synchronized lazy loader. When nothing is cached and a context is given, it reads the stored
     * class name and calls the class's no-argument constructor. A missing name, an unknown class,
     * a failing constructor or a class that is not a WebViewInterface leaves the cache null, and
     * the next call that has a context tries again.
     */
    @JvmStatic
    @Synchronized
    fun getInterface(context: Context?) : WebViewInterface? {
        try {
            if(webViewInterface == null && context != null) {
                val className = context.getSharedPreferences(
                    WEB_VIEW_PREF_NAME,
                    Context.MODE_PRIVATE
                ).getString(WEB_VIEW_INTERFACE_NAME, "")
                webViewInterface = Class.forName(className ?: "").newInstance() as? WebViewInterface
            }
        } catch (e : Exception) { }

        return webViewInterface
    }

    /**
     * Finds this process's name by matching the current pid among ActivityManager's running
     * processes; it returns an empty string on a null context, when no pid matches, or on any
     * exception.
     */
    private fun getProcessName(context : Context?): String {
        if(context == null) {
            return ""
        }

        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName
                }
            }
        } catch (e: Exception) {
            TimberUtil.e(e)
        }
        return ""
    }

    /**
     * Records the provider's package and version as custom keys, then on API 28 and later picks a
     * suffix and probes its lock file, logging errors from that step. It has to run before any
     * WebView is created in the process, because setDataDirectorySuffix is rejected after that.
     */
    private fun handleWebviewDir(context: Context?) {
        if(context == null) {
            getInterface(context)?.sendFirebaseLog(context, "handleWebviewDir context null", true)
            return
        }

        TimberUtil.i()

        // 웹뷰 정보 로깅
        val webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(context)
        if(webViewPackageInfo != null) {
            val name = webViewPackageInfo.packageName
            val version = webViewPackageInfo.versionName
            // longVersionCode exists only from API 28; older devices fall back to the int
            // versionCode.
            val code = if(Build.VERSION.SDK_INT >= 28) webViewPackageInfo.longVersionCode else webViewPackageInfo.versionCode

            getInterface(context)?.setFirebaseCustomKey(context, "웹뷰 패키지명", name)
            getInterface(context)?.setFirebaseCustomKey(context, "웹뷰 버전", "$version($code)")
        }

        if (Build.VERSION.SDK_INT >= 28) {
            try {
                var suffix = ""
                val packageName = context.packageName
                val processName = Application.getProcessName()
                // A process whose name differs from the package name, such as
                // "com.example:remote", gets that name as its suffix, so each process uses its own
                // data directory.
                if (packageName != processName) {
                    suffix = if (processName.isNotEmpty()) {
                        processName
                    } else {
                        packageName
                    }
                    WebView.setDataDirectorySuffix(suffix)
                    getInterface(context)?.sendFirebaseLog(context, "setDataDirectorySuffix 1 = $suffix", isImmediately = true)
                } else {
                    // When Application.getProcessName matches the package name, the pid lookup is
                    // consulted as well, and a suffix is set only if it reports a different,
                    // non-empty name.
                    val webviewProcName = getProcessName(context)
                    if (webviewProcName.isNotEmpty() && packageName != webviewProcName) {
                        suffix = if (webviewProcName.isNotEmpty()) {
                            webviewProcName
                        } else {
                            packageName
                        }
                        WebView.setDataDirectorySuffix(suffix)
                        getInterface(context)?.sendFirebaseLog(context, "setDataDirectorySuffix 2 = $suffix", isImmediately = true)
                    }
                }

                if (suffix.isNotEmpty()) {
                    suffix = "_$suffix"
                }

                tryLockOrRecreateFile(context, suffix)

            } catch (e : java.lang.Exception) {
                TimberUtil.e(e)
                getInterface(context)?.sendFirebaseErrorLog(e, "")
            }
        }
    }

    /**
     * Call this before the other entry points so that getInterface can find the class; apply
     * updates the in-memory preferences at once, so the check that follows already sees the name.
     */
    @JvmStatic
    fun initAndCheckWebView(application: Application, c : Class<out WebViewInterface>) : Boolean {
        application.applicationContext.getSharedPreferences(WEB_VIEW_PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(
                WEB_VIEW_INTERFACE_NAME,
                c.name
            )
            .apply()

        return checkWebView(application)
    }

    /**
     * If the interface opts out of the check, the directory is still prepared and the method
     * returns true. Otherwise an unusable WebView launches the error screen and returns false, and
     * a usable one prepares the directory and returns true.
     */
    @JvmStatic
    fun checkWebView(application: Application) : Boolean {
        val context = application.applicationContext
        val wvi = getInterface(context)

        if(wvi != null && wvi.isCheckWebUseAble().not()) {
            TimberUtil.e("웹뷰 사용 가능 여부 체크하지 않음")
            handleWebviewDir(context)
            return true
        }

        return if (!isUseAbleWebView(context)) {
            startErrorWebViewActivity(context)
            getInterface(context)?.sendFirebaseLog(context, "checkWebView not use able")
            false
        } else {
            handleWebviewDir(context)
            true
        }
    }

    /**
     * Makes the same decision for any context but does no data-directory handling; a null context
     * counts as usable.
     */
    @JvmStatic
    fun checkWebView(context: Context?) : Boolean {
        if(context == null) {
            return true
        }

        val wvi = getInterface(context)
        if(wvi != null && wvi.isCheckWebUseAble().not()) {
            TimberUtil.e("웹뷰 사용 가능 여부 체크하지 않음")
            return true
        }

        if (!isUseAbleWebView(context)) {
            startErrorWebViewActivity(context)
            getInterface(context)?.sendFirebaseLog(context, "checkWebView not use able")
            return false
        }
        return true
    }

    /**
     * When WebView is unusable, it first tries to close the task and end the process; exitProcess
     * does not return, so the error-screen path runs only if that attempt throws.
     */
    @JvmStatic
    fun checkWebView(activity: Activity?) : Boolean {
        if(activity == null) {
            return true
        }

        val wvi = getInterface(activity)
        if(wvi != null && wvi.isCheckWebUseAble().not()) {
            TimberUtil.e("웹뷰 사용 가능 여부 체크하지 않음")
            return true
        }

        if (isUseAbleWebView(activity)) {
            return true
        }

        try {
            activity.finishAffinity()
            exitProcess(0)
        } catch (e : Exception) {
            getInterface(activity)?.sendFirebaseErrorLog(e, "System.exit(0) 오류")

            activity.finish()
            startErrorWebViewActivity(activity)
            getInterface(activity)?.sendFirebaseLog(activity, "checkWebView not use able")
            return false
        }
    }

    /**
     * On API 26 and later it asks WebView for its current provider. Older versions accept either
     * of two provider package names, and the second is tried only when the first is not installed.
     * Any other failure counts as unusable, and a null context counts as usable.
     */
    @JvmStatic
    @SuppressLint("WebViewApiAvailability")
    fun isUseAbleWebView(context: Context?) : Boolean {
        if(context == null) {
            return true
        }

        val packageManager = context.packageManager
        var isUseAble = true
        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 이상에서는 현재 설정된 WebView 패키지가 있는지 확인한다
            val webViewPackageInfo = WebView.getCurrentWebViewPackage()
            isUseAble = webViewPackageInfo != null
        } else {
            try {
                packageManager.getPackageInfo("com.google.android.webview", PackageManager.GET_META_DATA)
            } catch (e1: PackageManager.NameNotFoundException) {
                getInterface(context)?.sendFirebaseErrorLog(e1, null)
                try {
                    packageManager.getPackageInfo("com.android.webview", PackageManager.GET_META_DATA)
                } catch (e2: PackageManager.NameNotFoundException) {
                    getInterface(context)?.sendFirebaseErrorLog(e2, null)
                    isUseAble = false
                } catch (e2: Exception) {
                    getInterface(context)?.sendFirebaseErrorLog(e2, null)
                    isUseAble = false
                }
            } catch (e1: Exception) {
                getInterface(context)?.sendFirebaseErrorLog(e1, null)
                isUseAble = false
            }
        }
        TimberUtil.i(isUseAble.toString())
        return isUseAble
    }

    @JvmStatic
    fun startErrorWebViewActivity(context: Context?) {
        val intent = Intent(context, ErrorWebViewActivity::class.java)
        // NEW_TASK allows a non-activity context to start the screen, and CLEAR_TASK makes the
        // error screen the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context?.startActivity(intent)
    }
}
