/*
 * Sets up the Braze SDK from application start and routes its in-app message and push events to
 * the Braze interface obtained from AnalyticManager. init reads the dev flag and key, installs an
 * in-app listener, configures the SDK with a custom notification factory and an activity
 * blocklist, then creates the push channel. State shared across calls lives in this object: a
 * deferral flag checked before each message is shown, a weakly held WebView that click handlers
 * pass on, and a saved Uri that resumeJavascriptNative replays.
 */
package com.valmefen.analytic.braze

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.webkit.WebView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.braze.enums.inappmessage.ClickAction
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.support.BrazeLogger
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.InAppMessageCloser
import com.braze.ui.inappmessage.InAppMessageOperation
import com.valmefen.analytic.AnalyticManager
import com.valmefen.analytic.braze.impl.BrazeInAppMessageListenerImpl
import com.valmefen.analytic.braze.impl.BrazeNotificationFactoryImpl
import com.valmefen.app.R
import com.valmefen.debugtool.log.TimberUtil
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivity

import java.lang.ref.WeakReference

object BrazeManager {
    /**
     * While true, every in-app message the SDK tries to show is deferred with DISPLAY_LATER; only
     * setInAppMessageDisplayed changes it.
     */
    private var isDisplayLater = false

    /**
     * Kept so that one instance serves as both the in-app manager listener and the HTML action
     * listener registered in init.
     */
    private var inAppMessageListener: BrazeInAppMessageListener? = null

    /**
     * Set by saveUri and handed back unchanged by resumeJavascriptNative; stays null until saveUri
     * is called.
     */
    private var savedUri: Uri? = null
    /**
     * Held weakly so this singleton does not keep a WebView alive; get() can return null after
     * collection or when null was set.
     */
    private var mWebView: WeakReference<WebView>? = null

    /**
     * Creates the default push channel only on API 26 and above, where channels exist; on older
     * versions it does nothing.
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val defaultNotificationChannelName = getDefaultNotificationChannelName(context)
                val newChannel = NotificationChannel(
                    "com_appboy_default_notification_channel",
                    defaultNotificationChannelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                val nm = NotificationManagerCompat.from(context)
                val nc = nm.getNotificationChannel("com_appboy_default_notification_channel")
                // An existing channel with this id but a different name is deleted first, so the
                // channel created next carries the name now returned by
                // getDefaultNotificationChannelName.
                if (nc != null && nc.name != null && nc.name != defaultNotificationChannelName) {
                    TimberUtil.i("${nc.name} 삭제!!")
                    nm.deleteNotificationChannel("com_appboy_default_notification_channel") // 채널명이 변경되었을때는 해당 채널을 삭제한다.
                }
                nm.createNotificationChannel(newChannel)
            } catch (e: Exception) {
                // Any failure here is only logged, and init goes on as if the channel were
                // created.
                TimberUtil.e(e)
            }
        }
    }

    /**
     * Picks the dev or production key from the interface; yields an empty string when no interface
     * is available or the chosen key is null, which init treats as Braze being disabled.
     */
    private fun getApiKey(context: Context, isDevMode: Boolean): String {
        var apiKey = if (isDevMode) {
            AnalyticManager.getBrazeInterface(context)?.devApiKey ?: ""
        } else {
            AnalyticManager.getBrazeInterface(context)?.apiKey ?: ""
        }
        if (AnalyticManager.isShowLog) {
            TimberUtil.d("getApiKey = $apiKey, (isDevMode = $isDevMode)")
        }
        return apiKey
    }

    private fun getDefaultNotificationChannelName(context: Context): String {
        // Falls back to a built-in label when the interface is absent or gives no name.
        return AnalyticManager.getBrazeInterface(context)?.defaultNotificationChannelName ?: "앱 알림"
    }

    /**
     * Must run once from the Application, because it registers lifecycle callbacks and configures
     * the SDK; with an empty key it returns before any listener, factory or channel is set up.
     */
    @JvmStatic
    fun init(application: Application) {
        val context = application.applicationContext
        val isDevMode = AnalyticManager.getBrazeInterface(context)?.isDevMode ?: false

        val braze_ak = getApiKey(context, isDevMode)
        if (braze_ak.isEmpty()) return

        inAppMessageListener = BrazeInAppMessageListener(object : BrazeInAppMessageListenerImpl {
            // 다른 작업을 위해 호출하고 인앱 메시지를 지연, 취소 또는 수정해야 하는 경우를 위해 사용 됩니다.
            override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage?): InAppMessageOperation {

                // Deferral wins over everything: while isDisplayLater is true the message is
                // queued and no vibration happens.
                val inAppMessageOperation = if (isDisplayLater) {
                    InAppMessageOperation.DISPLAY_LATER
                } else {
                    InAppMessageOperation.DISPLAY_NOW
                }

                if (inAppMessageOperation == InAppMessageOperation.DISPLAY_NOW) {
                    inAppMessage?.extras?.let {
                        // A message whose extras map "sound" to "Y" triggers a one second
                        // vibration when shown; any other value or null extras shows it without
                        // vibration.
                        if (it["sound"] == "Y") {
                            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                            // Above N_MR1, that is API 26 and later, the VibrationEffect API is
                            // used; older versions use the millisecond overload. A missing
                            // vibrator service leaves v null and skips vibration.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                v?.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
                            } else {
                                v?.vibrate(1000)
                            }
                        }
                    }
                }
                return inAppMessageOperation

             }

            override fun onInAppMessageButtonClicked(
                inAppMessage: IInAppMessage?,
                button: MessageButton?,
                inAppMessageCloser: InAppMessageCloser?
            ) {
                try {
                    // Only URI buttons are forwarded to the interface with the current WebView,
                    // which may be null; other actions just close the message, passing true
                    // instead of false.
                    if (button?.clickAction == ClickAction.URI) {
                        AnalyticManager.getBrazeInterface(context)?.onInAppMessageClickLoad(
                            context,
                            inAppMessage,
                            mWebView?.get(),
                            button.uri
                        )
                        inAppMessageCloser?.close(false)
                    } else {
                        inAppMessageCloser?.close(true)
                    }

                } catch (e: Exception) {
                    // Exceptions are printed and swallowed; if the interface call throws, close is
                    // never reached and the message stays open.
                    e.printStackTrace()
                }
            }

            override fun onInAppMessageClicked(inAppMessage: IInAppMessage?, inAppMessageCloser: InAppMessageCloser?) {
                try {
                    // Unlike the button handler, both branches close with false; only URI clicks
                    // are forwarded to the interface.
                    if (inAppMessage?.clickAction == ClickAction.URI) {
                        AnalyticManager.getBrazeInterface(context)?.onInAppMessageClickLoad(
                            context,
                            inAppMessage,
                            mWebView?.get(),
                            inAppMessage.uri
                        )
                        inAppMessageCloser?.close(false)
                    } else {
                        inAppMessageCloser?.close(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onInAppMessageReceived(inAppMessage: IInAppMessage?) {
                // Received and other-URL events go straight to the interface and do nothing when
                // it is absent.
                AnalyticManager.getBrazeInterface(context)?.onInAppMessageReceived(context, inAppMessage)
            }

            override fun onOtherUrlAction(inAppMessage: IInAppMessage?, url: String?, queryBundle: Bundle?) {
                AnalyticManager.getBrazeInterface(context)?.onOtherUrlAction(context, inAppMessage, url, queryBundle)
            }
        })

        // The same listener object handles both general in-app events and HTML message actions.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(inAppMessageListener)
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(inAppMessageListener)

        // Braze 설정값
        val builder = BrazeConfig.Builder()
        if (isDevMode) {
            // Verbose SDK logging is switched on only in dev mode; otherwise the SDK's log level
            // is left untouched.
            BrazeLogger.logLevel = Log.VERBOSE
        }
        val brazeInterface = (AnalyticManager.getBrazeInterface(context))
        // The sender id falls back to an empty string when the interface is missing, and icon
        // resource ids are turned into entry names such as ic_notice_small because these setters
        // take names, not ids.
        val brazeConfig = builder
            .setApiKey(braze_ak)
            .setCustomEndpoint("sdk.iad-05.braze.com")
            .setIsFirebaseCloudMessagingRegistrationEnabled(true)
            .setFirebaseCloudMessagingSenderIdKey(brazeInterface?.getSenderIdKey() ?: "")
            .setIsLocationCollectionEnabled(false)
            // Braze Notification Channel for Push
            .setHandlePushDeepLinksAutomatically(false)
            .setDefaultNotificationChannelName(getDefaultNotificationChannelName(context))
            .setPushHtmlRenderingEnabled(true)
            .setDefaultNotificationAccentColor(
                ContextCompat.getColor(
                    context,
                    brazeInterface?.notificationAccentColorResId ?: R.color.book_default
                )
            )
            .setSmallNotificationIcon(
                context.resources.getResourceEntryName(
                    brazeInterface?.smallNotificationIconResId ?: R.drawable.ic_notice_small
                )
            )
            .setLargeNotificationIcon(
                context.resources.getResourceEntryName(brazeInterface?.largeNotificationIconResId ?: R.drawable.ic_notice_large)
            )
            .build()

        // Assigned before configure so each push passes through isCreateNotification, letting the
        // interface suppress notifications per channel; a missing interface means none are built.
        Braze.customBrazeNotificationFactory =
            InterparkBrazeNotificationFactory(object : BrazeNotificationFactoryImpl {
                override fun isCreateNotification(channelId: String?): Boolean? {
                    return (AnalyticManager.getBrazeInterface(context))?.isCreateNotification(context, channelId)
                }
            })
        Braze.configure(context, brazeConfig)

        // 제외할 activity를 등록한다.
        val customActivityLifecycleCallbackListener = BrazeActivityLifecycleCallbackListener()
        // SystemCheckActivity is excluded from in-app message registration; every other activity
        // is handled by the listener as usual.
        customActivityLifecycleCallbackListener.setInAppMessagingRegistrationBlocklist(
            listOf(
                SystemCheckActivity::class.java // 시스템 이용불가에서 인앱메시지를 받지 않는다.
            ).toSet()
        )
        application.registerActivityLifecycleCallbacks(customActivityLifecycleCallbackListener)

        // 푸시 Notification Channel 설정
        createNotificationChannel(context)

        // Called last, once the SDK and channel are ready, so the interface can run its own setup.
        AnalyticManager.getBrazeInterface(context)?.setInit(context)
    }

    @JvmStatic
    fun resumeJavascriptNative(context: Context) {
        // Replays the last saved Uri with the current WebView; either may be null.
        AnalyticManager.getBrazeInterface(context)
            ?.onInAppMessageResumeClickLoad(context, mWebView?.get(), savedUri)
    }

    @JvmStatic
    fun saveUri(uri: Uri?) {
        savedUri = uri
    }

    @JvmStatic
    fun setInAppMessageDisplayed(isLater: Boolean = false) {
        isDisplayLater = isLater
        // Passing false clears deferral and asks the manager to show a queued message right away;
        // passing true only sets the flag, so later messages wait until this is called with false.
        if (!isDisplayLater) {
            BrazeInAppMessageManager.getInstance().requestDisplayInAppMessage()
        }
    }

    @JvmStatic
    fun setWebView(webView: WebView?) {
        // Drops the old reference before replacing it; passing null stores a reference whose get()
        // returns null.
        mWebView?.clear()
        mWebView = WeakReference(webView)
    }
}
