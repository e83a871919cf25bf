package com.valmefen.book.nbook

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.book.nbook.ServerJobs.idle
import com.valmefen.book.nbook.ServerJobs.signedIn
import com.valmefen.book.nbook.ServerJobs.waitUntil
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.NotiDetailActivity
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.FCMListenerService
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.velnoren.library.openid.OpenIdManager
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.Stubs

/** FCM delivers a message or a token; the app shows, counts and opens it, or hands it to Braze. */
@RunWith(RobolectricTestRunner::class)
class PushDeliveryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun fcm() = Robolectric.buildService(FCMListenerService::class.java).create().get()

    @Test
    fun messageIsShownWithItsPictureAndTappingItReadsAndOpensIt() {
        signedIn("reader01")
        val home = AppLauncher.launch()
        val prefs = NotiCenterPrefManager.getInstance(app)

        // FCM 토큰 발급 → 로그인 후 알림 서버와 동기화(앱이 로그인 직후 하는 것)
        fcm().onNewToken("token-1")
        NotiCenterManager.getInstance(app).deviceCheckFirst(LoginManager.getSeedEncryptedNo(), true, false)
        val device = "${prefs.appId}/${com.valmefen.noticenter.util.NotiCenterUtil.getDeviceID(app)}"
        waitUntil("push device") { Stubs.notiCenter.devices[device] != null && prefs.memNo.isNotBlank() }
        assertEquals("token-1", Stubs.notiCenter.devices[device]!!["push_key"].asString)

        val sent = Stubs.notiCenter.push(prefs.appId, device.substringAfter('/'), "order", "주문 접수", "주문이 접수되었습니다", "")
        fcm().onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(
            "app_id" to prefs.appId, "grp_id" to "order", "msg_id" to sent.msgId, "title" to sent.title, "body" to sent.body,
            "img" to "https://mbook.valmefen.com/img/login-banner.png", "detail" to "Y",
        )).build())
        val shown = notifications.allNotifications.single()
        assertEquals("주문 접수", shown.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "BADGE_COUNT_BROADCAST_ACTION" })
        waitUntil("badge count") { Config.getNotiCount(app) == 1 }
        assertEquals(1, Config.getNotiCount(app))

        // 알림을 누르면 HomeActivity 가 받아 메시지를 읽음 처리하고 상세 화면을 연다
        val tapped = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Uri.parse("interparknbook://notification"), tapped.data)
        ReflectionHelpers.callInstanceMethod<Unit>(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, tapped))
        assertEquals(NotiDetailActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        waitUntil("read mark") { sent.read }
        assertTrue(sent.read)

        // 새 토큰은 기기 정보에 반영된다
        fcm().onNewToken("token-2")
        waitUntil("new token") { Stubs.notiCenter.devices[device]!!["push_key"].asString == "token-2" }
        assertEquals("token-2", Stubs.notiCenter.devices[device]!!["push_key"].asString)
    }

    @Test
    fun brazeMessageGoesToBrazeAndAnOpenedBrazePushOpensItsLink() {
        AppLauncher.launch()
        fcm().onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(
            "_ab" to "true", "t" to "오늘의 특가", "a" to "지금 확인하세요", "uri" to "https://mbook.valmefen.com/event/1",
        )).build())
        waitUntil("Braze notification") { notifications.allNotifications.isNotEmpty() }
        assertEquals("오늘의 특가", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))

        // Braze 가 알림을 열면 보내는 방송
        app.sendBroadcast(Intent("com.braze.push.intent.NOTIFICATION_OPENED").setPackage(app.packageName)
            .putExtra("uri", "https://mbook.valmefen.com/event/1"))
        idle(100)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, opened.component!!.className)
        assertEquals("interparknbook://link?link=" + URLEncoder.encode("https://mbook.valmefen.com/event/1", "UTF-8"), opened.dataString)
    }
}
