/*
 * Adapts the app to the push library's NotiCenterInterface, turning incoming pushes into
 * notifications, badge counts and a tap intent. The construction context is kept both as a Context
 * and, cast, as the BookApplication. Notifications are built only for logged-in users. New tokens
 * are registered with Braze. Taps open HomeActivity with the push data attached.
 */
package com.valmefen.book.nbook.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.book.nbook.BookApplication
import com.valmefen.book.nbook.Config
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.NotiCenterInterface
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.noticenter.util.NotiCenterUtil

class BookNotiCenterInterface(mContext: Context?) : NotiCenterInterface {

    private val mContext: Context?
    private val mApplication: BookApplication?

    init {
        this.mContext = mContext
        // A non-null context must be the BookApplication itself, or this cast throws
        // ClassCastException.
        this.mApplication = mContext as BookApplication?
    }

    override fun badgeCount(badgeAll: Map<String, String?>) {
    }

    override fun badgeCount(badge: Int) {
        mContext?.let {
            Config.setNotiCount(it, badge)
        }
    }

    override fun createNotification(remoteMessage: RemoteMessage): NotificationCompat.Builder? {
        // The login check runs only when an application is present. A null context skips it and
        // reaches the final return null.
        mApplication?.let {
            if (!LoginManager.isLogin()) {
                return null
            }
        }
        mContext?.let {
            val messageIntent =
                Intent().apply {
                    action = "BADGE_COUNT_BROADCAST_ACTION"
                }
            // The badge broadcast goes out before building, so it is sent even when building
            // yields null.
            it.sendBroadcast(messageIntent)

            var notification = NotiCenterManager.getInstance(it).buildNotification(remoteMessage.data)
            // Silent mode keeps vibration but drops the default sound.
            if (NotiCenterUtil.isSilentMode(it)) {
                notification?.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            } else {
                notification?.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            }

            return notification
        }

        return null
    }

    override fun deviceCheck(isSuccess: Boolean, pushConfig: Map<String, Boolean>) {
    }

    override fun dataPushMessage(remoteMessage: RemoteMessage) {
    }

    override fun isBrazePush(context: Context?, remoteMessage: RemoteMessage?) =
        if (context != null && remoteMessage != null) {
            // Braze reports whether the message was its own push and handles it if so. A missing
            // context or message gives false.
            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
        } else {
            false
        }

    override fun newToken(token: String): Boolean {
        mContext?.let {
            // The token reaches Braze whatever the login state.
            Braze.getInstance(it).registeredPushToken = token
        }

        mApplication?.let {
            // Returns true only for a logged-in user with an application present; every other path
            // returns false.
            if (LoginManager.isLogin()) {
                return true
            } else {
                return false
            }
        }

        return false
    }

    override fun setPendingIntent(pushData: Map<String, String?>): PendingIntent? {
        var sData: HashMap<String, String?> = HashMap(pushData)
        val dataUri: Uri = Uri.parse("interparknbook://notification")
        val resultIntent = Intent(mContext, HomeActivity::class.java).apply {
            // Reuses a HomeActivity already on top of the stack instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            data = dataUri
            putExtra("data", sData)
        }

        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. FLAG_IMMUTABLE is
        // added from Android M on.
        var pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags = pendingFlags or PendingIntent.FLAG_IMMUTABLE
        }

        // The request code is the current time cut to Int. Pushes built at different milliseconds
        // therefore get separate PendingIntents rather than overwriting each other's data.
        return PendingIntent.getActivity(mContext, System.currentTimeMillis().toInt(), resultIntent, pendingFlags)
    }

    companion object {
        val pushConfig =
            listOf(
                "notice",    // 공지사항
                "order",    // 주문확인
                "deliver",    // 배송완료
                "special",    // 특가알림
                "plan",        // 기획전
                "event",    // 이벤트
                "etc",        // 기타
                "confirm",    // 구매확정
                "reward",    // 적립알림
                "qna",        // 1:1문의
                "service"    // 서비스
            )
    }
}
