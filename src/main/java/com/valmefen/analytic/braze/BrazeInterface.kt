/*
 * Defines the contract a host app implements to supply Braze keys, notification resources and
 * callbacks for in-app messages and errors. AnalyticManager creates the implementation by
 * reflection from a stored class name, so it needs a public no-argument constructor.
 */
package com.valmefen.analytic.braze

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.braze.models.inappmessage.IInAppMessage

interface BrazeInterface {
    val apiKey: String

    val devApiKey: String

    val isDevMode: Boolean

    /**
     * The only member with a default; implementations may leave it null.
     */
    val defaultNotificationChannelName: String?
        get() = null

    val smallNotificationIconResId: Int

    val largeNotificationIconResId: Int

    val notificationAccentColorResId: Int

    fun setInit(context: Context?)

    fun getSenderIdKey(): String

    fun sendFirebaseErrorLog(context: Context?, t: Throwable, message: String?)

    fun sendFirebaseErrorLog(context: Context?, e: Exception, message: String?)

    fun isCreateNotification(context: Context?, channelId: String?): Boolean

    fun onInAppMessageClickLoad(
        context: Context?,
        inAppMessage: IInAppMessage?,
        webView: WebView?,
        uri: Uri?
    )

    fun onOtherUrlAction(
        context: Context?,
        inAppMessage: IInAppMessage?,
        url: String?,
        queryBundle: Bundle?
    )

    fun onInAppMessageResumeClickLoad(context: Context?, webView: WebView?, uri: Uri?)

    fun onInAppMessageReceived(context: Context?, inAppMessage: IInAppMessage?)
}
