/*
 * Callbacks the host app implements so the push service can delegate Braze detection, notification
 * building, silent data pushes, token handling, badge updates and device-check results.
 */
package com.valmefen.noticenter

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage

interface NotiCenterInterface {
    fun newToken(token: String):Boolean
    fun deviceCheck(isSuccess: Boolean, pushConfig:Map<String, Boolean>): Unit

    /**
     * 푸시 데이터로 알림 클릭 시 실행할 PendingIntent 를 지정한다
     */
    fun setPendingIntent(pushData: Map<String, String?>): PendingIntent?
    fun createNotification(remoteMessage: RemoteMessage): NotificationCompat.Builder?
    fun badgeCount(badge: Int): Unit
    fun badgeCount(badgeAll: Map<String, String?>): Unit
    fun dataPushMessage(remoteMessage: RemoteMessage): Unit

    /**
     * FCMListenerService checks this before anything else; returning true drops the message there.
     */
    fun isBrazePush(context: Context?, remoteMessage: RemoteMessage?): Boolean
}
