/*
 * Supplies the analytics library's GaInterface with fixed tracker settings and Crashlytics error
 * reporting. The tracker id is a constant and GTM is reported as disabled. Both
 * sendFirebaseErrorLog overloads record the throwable and then log the message to Crashlytics.
 */
package com.valmefen.book.nbook.gtm

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.analytic.google.GaInterface

class BookGaInterfaceImpl : GaInterface {
    override fun getTrackerId(): String {
        return "UA-00000000-0"
    }

    override fun getImpressionTrackerId(): String {
        return ""
    }

    override fun setClientIdInCookie(context: Context?, cid: String?) {
    }

    override fun sendFirebaseErrorLog(context: Context?, e: Exception, message: String?) {
        FirebaseCrashlytics.getInstance().recordException(e)
        // The message is logged as a separate entry after the exception; a null message is written
        // as "null".
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun sendFirebaseErrorLog(context: Context?, t: Throwable, message: String?) {
        FirebaseCrashlytics.getInstance().recordException(t)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun getTempInterparkGUEST(context: Context?): String {
        return ""
    }

    override fun isEnableGtm(): Boolean {
        return false
    }
}
