package com.valmefen.analytic.braze.impl

/**
 * Braze Notification Factory Implement 클래스
 */
interface BrazeNotificationFactoryImpl {
    /**
     * Indicates whether the notification should be created.
     *
     * @param channelId notification channel id
     * @return Whether to create the notification.
     */
    fun isCreateNotification(channelId: String?) : Boolean?
}
