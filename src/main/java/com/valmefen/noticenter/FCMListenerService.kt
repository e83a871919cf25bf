/*
 * Receives Firebase Cloud Messaging callbacks and passes each message through a chain of early
 * returns: Braze pushes, payloads without app_id, silent data pushes and disabled push settings
 * each stop before any notification is built. Notifications come from the NotiCenterInterface held
 * by NotiCenterManager, and a new token is saved to NotiCenterPrefManager before the device may be
 * re-registered.
 */
package com.valmefen.noticenter

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil

class FCMListenerService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        TimberUtil.i("onMessageReceived call!!!!")
        val data = remoteMessage.data
        NotiCenterManager.getInstance(this).let {
            // When no interface is configured, the Braze check is skipped and processing
            // continues.
            it.notiCenterInterface?.let { giface ->
                if (giface.isBrazePush(this, remoteMessage)) {
                    TimberUtil.i("Braze Push message 수신")
                    return
                }
            }
            val app_id = data["app_id"]
            if (app_id.isNullOrBlank()) {
                TimberUtil.i("예전 GCM payload push message 수신")
                return
            }
            val silent = data["silent"]
            // A silent value of "E" hands the message to dataPushMessage and shows nothing, even
            // when push settings are off.
            if (!silent.isNullOrBlank() && silent == "E") { //This message is data payload push
                TimberUtil.i("데이터 푸시!!")

                it.notiCenterInterface?.dataPushMessage(remoteMessage)
                return
            }

            if (!it.isPushConfig()) {
                TimberUtil.i("알림설정 off 상태")
                return
            }

            // Check if message contains a data payload.
            if (remoteMessage.data.isNotEmpty()) {
                TimberUtil.i("Message data payload: ${remoteMessage.data}")
                try {
                    // A missing interface or a null builder sends nothing and leaves the badge
                    // untouched; exceptions are only logged.
                    it.notiCenterInterface?.createNotification(remoteMessage)?.apply {
                        NotiCenterUtil.sendNotification(this@FCMListenerService, this, data)
                        it.badgeCount()
                    }
                } catch (e: Exception) {
                    TimberUtil.e("onMessageReceived: ", e)
                }
            }
        }
    }

    override fun onNewToken(token:String) {
        TimberUtil.i("onNewToken = $token")
        NotiCenterPrefManager.getInstance(this).pushKey = token
        // Re-registration runs only when newToken returns true and a non-blank memNo is stored;
        // the token is saved either way.
        NotiCenterManager.getInstance(this).notiCenterInterface?.also { giface ->
            if (giface.newToken(token) && NotiCenterPrefManager.getInstance(this).memNo.isNotBlank()) {
                TimberUtil.i("onNewToken으로 인한 디바이스 업데이트!!!")
                NotiCenterManager.getInstance(this).editPushDevice(false, token)
            }
        }
    }
}
