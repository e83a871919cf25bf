/*
 * Drives the notification centre with data pushes sent through FCMListenerService and checks what
 * reaches NotificationManager. Each test first remakes the NotiCenterManager and
 * NotiCenterPrefManager singletons, then calls init with a group list, which stores the push
 * config and registers the channel. The tests expect a notification when the message's group is
 * switched on, and none when every group is off or the app id is missing. The fake app interface
 * routes notification building back to NotiCenterManager.buildNotification, so the centre's own
 * builder produces what is checked.
 */
package com.valmefen.noticenter

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.app.R
import com.valmefen.noticenter.util.NotiCenterPrefManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotiCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!

    /** The app's interface: notifications come from NotiCenterManager.buildNotification. */
    private val appInterface = object : NotiCenterInterface {
        override fun newToken(token: String) = false
        override fun deviceCheck(isSuccess: Boolean, pushConfig: Map<String, Boolean>) {}
        override fun setPendingIntent(pushData: Map<String, String?>): PendingIntent? = null
        override fun createNotification(remoteMessage: RemoteMessage): NotificationCompat.Builder? =
            NotiCenterManager.getInstance(app).buildNotification(remoteMessage.data)
        override fun badgeCount(badge: Int) {}
        override fun badgeCount(badgeAll: Map<String, String?>) {}
        override fun dataPushMessage(remoteMessage: RemoteMessage) {}
        override fun isBrazePush(context: Context?, remoteMessage: RemoteMessage?) = false
    }

    @Before
    fun setUp() {
        // The singletons live as long as the process; each test starts from its own application.
        resetSingleton(NotiCenterManager, NotiCenterManager::class.java)
        resetSingleton(NotiCenterPrefManager, NotiCenterPrefManager::class.java)
        // The badge refresh after a notification would call the server: it is never run here.
        RxJavaPlugins.setSingleSchedulerHandler { TestScheduler() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Each call goes through the same singleton, so a second init sees the config that the first
     * one stored.
     */
    private fun init(groups: List<String>) = NotiCenterManager.getInstance(app).init(
        NotiCenterConfig.Builder()
            .appTitle("도서")
            .appId("dev_book")
            .pushConfig(groups)
            .deviceId("device-1")
            .notificationChannelId(app.getString(R.string.noticenter_notification_channel_id))
            .smallIconResName("notify_panel_notification_icon_bg")
            .colorResName("notification_icon_bg_color")
            .pushAgreeForm("도서", "알림설정에서 변경할 수 있습니다.", false)
            .notiCenterInterface(appInterface)
            .build()
    )

    private fun receive(data: Map<String, String>) {
        // A new service for each message, created through Robolectric so that its onCreate runs
        // before onMessageReceived.
        val service = Robolectric.buildService(FCMListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data).build())
    }

    /**
     * app_id matches the appId passed to init, and grp_id names a group that the tests configure.
     */
    private val push = mapOf("app_id" to "dev_book", "grp_id" to "order", "title" to "주문", "body" to "주문이 접수되었습니다")

    @Test
    fun initMergesNewGroupsIntoStoredConfigAndRegistersChannel() {
        init(listOf("notice"))
        NotiCenterManager.getInstance(app).setPushConfig(mapOf("notice" to true))

        init(listOf("notice", "order"))

        // The stored "notice" keeps its true value across the second init, and the newly listed
        // "order" starts as false.
        assertEquals(mapOf("notice" to true, "order" to false), NotiCenterManager.getInstance(app).getPushConfig())
        val channel = notificationManager.getNotificationChannel(app.getString(R.string.noticenter_notification_channel_id))
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    }

    @Test
    fun dataMessageIsNotifiedWhenAGroupIsEnabled() {
        init(listOf("notice", "order"))
        // Only the push's own group, order, is on, so exactly one notification is expected.
        NotiCenterManager.getInstance(app).setPushConfig(mapOf("notice" to false, "order" to true))

        receive(push)

        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("주문", shadowOf(notification).contentTitle)
        assertEquals("주문이 접수되었습니다", shadowOf(notification).contentText)
        assertEquals(app.getString(R.string.noticenter_notification_channel_id), notification.channelId)
    }

    @Test
    fun noNotificationWhenAllGroupsAreOffOrTheMessageHasNoAppId() {
        init(listOf("notice", "order"))

        // This first message arrives before any setPushConfig, while both groups are still at
        // their initial off state.
        receive(push)
        NotiCenterManager.getInstance(app).setPushConfig(mapOf("notice" to true, "order" to true))
        // Subtracting the key drops "app_id"; with every group now on, the missing app id alone
        // must keep this message from being shown.
        receive(push - "app_id")

        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }
}
