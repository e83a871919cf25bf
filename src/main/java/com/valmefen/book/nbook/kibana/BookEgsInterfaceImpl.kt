/*
 * Supplies the book app's values to the EgsInterface contract: a fixed app kind and id, the
 * version name, an encrypted device id and a decoded guest value. It also forwards errors to
 * Crashlytics. Each method reads its value on demand from AppUtil or LoginManager, and the class
 * holds no state of its own.
 */
package com.valmefen.book.nbook.kibana

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.analytic.egs.EgsInterface
import com.valmefen.analytic.egs.ver1.KibanaConst
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.book.nbook.utility.LoginManager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class BookEgsInterfaceImpl : EgsInterface {
    override fun getKibanaApp(): KibanaConst.KibanaApp {
        return KibanaConst.KibanaApp.BOOK
    }

    override fun getAppId(): String {
        return "nbook"
    }

    override fun getAppVersionName(context: Context?): String {
        // A null context yields an empty string and never reaches AppUtil.
        if (context == null) {
            return ""
        }

        return AppUtil.getAppVersionName(context)
    }

    override fun getEncryptedDeviceId(context: Context?): String {
        return AppUtil.getEncryptedDeviceId(context)
    }

    override fun getTempinterparkGUEST(context: Context?): String {
        if (context == null) return ""
        // The guest value is returned only while LoginManager's seed encrypted number is
        // non-empty; otherwise the result is an empty string.
        if (LoginManager.getSeedEncryptedNo().isEmpty()) return ""
        return try {
            // The stored value is URL-decoded as UTF-8, so "a%20b" or "a+b" both become "a b".
            URLDecoder.decode(LoginManager.getTempInterparkGuest(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    override fun sendFirebaseErrorLog(context: Context?, e: Exception, message: String?) {
        // Records the exception as a non-fatal report, then adds the message to the Crashlytics
        // log; the context argument is not used.
        FirebaseCrashlytics.getInstance().recordException(e)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun sendFirebaseErrorLog(context: Context?, t: Throwable, message: String?) {
        FirebaseCrashlytics.getInstance().recordException(t)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }
}
