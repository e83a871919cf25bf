/*
 * Connects the app to the Braze analytics layer by implementing its BrazeInterface callbacks and
 * configuration properties. In-app message clicks from both click callbacks go through one private
 * router, which either runs JavaScript in the supplied WebView or reopens HomeActivity with the
 * link. Notification gating combines the system notification settings with the app's own push
 * setting from NotiCenterManager. The other members supply fixed keys, icons and colors, forward
 * exceptions to Crashlytics, and on init hand off to BrazeUtil.changeUser to identify the user.
 */
package com.valmefen.book.nbook.braze

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView

import androidx.core.app.NotificationManagerCompat

import com.braze.models.inappmessage.IInAppMessage
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.analytic.braze.BrazeInterface
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.noticenter.NotiCenterManager

class BookBrazeInterfaceImpl : BrazeInterface {

    /**
     * Shared by both in-app click callbacks. A null or empty URL does nothing. A URL starting with
     * "javascript" runs in the WebView, and nothing happens if the WebView is null. Any other URL
     * is passed to HomeActivity under the "newLoadUrl" extra.
     */
    private fun inAppMessageClickLoad(context: Context?, webView: WebView?, url: String?) {
        url?.let {
            if (it.isEmpty()) return
            if (it.startsWith("javascript")) {
                webView?.evaluateJavascript(it, null)
            } else {
                val intent = Intent(context, HomeActivity::class.java).apply {
                    putExtra("newLoadUrl", url)
                    // NEW_TASK lets startActivity succeed when the context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context?.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when the app's push setting is on and notifications are allowed for the
     * app. On Android O and later, the channel must also not be blocked.
     */
    override fun isCreateNotification(context: Context?, channelId: String?): Boolean {
        context ?: return false

        val notificationManagerCompat = NotificationManagerCompat.from(context)
        var isEnable = notificationManagerCompat.areNotificationsEnabled()

        // A null channel id is looked up as an empty id. If no channel is found, the app-wide
        // value stands; a channel set to IMPORTANCE_NONE forces false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = notificationManagerCompat.getNotificationChannel(channelId ?: "")
            channel?.let {
                if (it.importance == NotificationManager.IMPORTANCE_NONE) {
                    isEnable = false
                }
            }
        }

        return NotiCenterManager.getInstance(context).isPushConfig() && isEnable
    }

    override val isDevMode: Boolean
        get() = "store" == "dev" || "store" == "work"

    override fun onInAppMessageClickLoad(
        context: Context?,
        inAppMessage: IInAppMessage?,
        webView: WebView?,
        uri: Uri?
    ) {
        inAppMessageClickLoad(context, webView, uri?.toString())
    }

    override fun onInAppMessageReceived(context: Context?, inAppMessage: IInAppMessage?) {

    }

    override fun onInAppMessageResumeClickLoad(context: Context?, webView: WebView?, uri: Uri?) {
        inAppMessageClickLoad(context, webView, uri?.toString())
    }

    override fun onOtherUrlAction(
        context: Context?,
        inAppMessage: IInAppMessage?,
        url: String?,
        queryBundle: Bundle?
    ) {
    }

    override fun sendFirebaseErrorLog(
        context: Context?,
        e: Exception,
        message: String?
    ) {
        FirebaseCrashlytics.getInstance().recordException(e)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override fun setInit(context: Context?) {
        context ?: return

        // BrazeUtil.changeUser casts this context to BookApplication, so this must receive the
        // application context.
        BrazeUtil.changeUser(context)
    }

    override fun sendFirebaseErrorLog(context: Context?, t: Throwable, message: String?) {
        FirebaseCrashlytics.getInstance().recordException(t)
        FirebaseCrashlytics.getInstance().log("sendFirebaseErrorLog message = $message")
    }

    override val apiKey: String
        get() = "YOUR_BRAZE_API_KEY"

    override val defaultNotificationChannelName: String?
        get() = super.defaultNotificationChannelName

    override val devApiKey: String
        get() = "YOUR_BRAZE_DEV_API_KEY"

    override val largeNotificationIconResId: Int
        get() = R.drawable.ic_notice_large

    override val notificationAccentColorResId: Int
        get() = R.color.book_default

    override fun getSenderIdKey(): String {
        return "YOUR_FCM_SENDER_ID"
    }

    override val smallNotificationIconResId: Int
        get() = R.drawable.ic_notice_small
}
