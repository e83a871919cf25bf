/*
 * Configures the web client's WebViewInterface for the book app and routes its logs to Firebase.
 * Web use is always allowed, and the mobile web base is Config.SERVICEURL with a trailing slash.
 * Errors become Crashlytics non-fatal reports plus a log line; messages and custom keys also go to
 * Crashlytics, and events go to FirebaseAnalytics. The Firebase singletons are fetched on each
 * call, so the class keeps no state.
 */
package com.valmefen.book.nbook.library

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.webclient.WebViewInterface

class BookWebViewInterfaceImpl : WebViewInterface {

    // +-------------------------------------------------------------+
    // | 공통 로직 설정정보                                            |
    // +-------------------------------------------------------------+

    override fun isCheckWebUseAble(): Boolean {
        return true
    }

    override fun mobileWebUrl(): String {
        return "${com.valmefen.book.nbook.Config.SERVICEURL}/"
    }

    override fun sendFirebaseErrorLog(e: Exception, message: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(e)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun sendFirebaseErrorLog(t: Throwable, message: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(t)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun sendFirebaseLog(context: Context?, message: String?, isImmediately: Boolean) {
        TimberUtil.i("sendFirebaseLogForDebug message = ${message ?: ""}")

        // busy is true only for a non-null, non-empty message, which is what makes the !! below
        // hold; null or empty messages are logged to Timber only.
        message.isNullOrEmpty().not().let { busy ->
            if (busy) { // 파이어베이스 크래시 에러 로그
                FirebaseCrashlytics.getInstance().log(message!!)
            }
        }

        if (isImmediately) { // 로그를 바로 올리기 위한 강제 크래시
            try {
                // Crashlytics uploads accumulated log lines along with the next report. Throwing
                // and catching here records a non-fatal report that carries them out now instead
                // of waiting for a later crash.
                throw RuntimeException("파이어베이스 로그 축적을 위한 강제 크래시")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun sendFirebaseEventLog(context: Context?, eventName: String, data: Bundle?) {
        // Without a context no FirebaseAnalytics instance can be obtained, so the event is
        // dropped.
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, data)
        }
    }

    override fun setFirebaseCustomKey(context: Context?, key: String, value: String) {
        TimberUtil.i("setFirebaseCustomKey key = $key, value = $value")

        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }
}
