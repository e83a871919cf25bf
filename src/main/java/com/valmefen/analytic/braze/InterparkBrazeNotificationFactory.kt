/*
 * Builds Braze push notifications only when the listener approves the payload's channel, adding a
 * short vibration pattern and the default notification sound to the builder Braze would normally
 * populate.
 */
package com.valmefen.analytic.braze

import android.app.Notification
import android.provider.Settings

import com.braze.models.push.BrazeNotificationPayload
import com.braze.IBrazeNotificationFactory
import com.braze.push.BrazeNotificationFactory
import com.valmefen.analytic.braze.impl.BrazeNotificationFactoryImpl

class InterparkBrazeNotificationFactory(
    private val listener: BrazeNotificationFactoryImpl?
): IBrazeNotificationFactory {
    override fun createNotification(payload: BrazeNotificationPayload): Notification? {
        // A null listener or a null answer counts as refusal, so null is returned and no
        // notification is built.
        return if (listener?.isCreateNotification(payload.notificationChannelId) == true) {
            BrazeNotificationFactory.populateNotificationBuilder(payload)?.run {
                // The pattern waits 100 ms, then vibrates for 200 ms.
                setVibrate(longArrayOf(100, 200))
                setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                build()
            }
        } else null
    }
}
