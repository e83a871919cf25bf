/*
 * Feeds the app push messages and tokens either along the system's own delivery path (a broadcast
 * that starts the messaging service) or by calling the service directly, and checks what follows.
 * The stub notification server in Stubs records device tokens and sent messages, including whether
 * they were marked read. The first test follows one message from registration through display,
 * badge count, tap, read mark and detail screen. The second hands a Braze payload to Braze's own
 * notification and tap path. Checks that depend on background work wait with waitUntil before
 * asserting.
 */
package com.valmefen.book.nbook

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.braze.push.NotificationTrampolineActivity
import com.google.firebase.messaging.RemoteMessage
import com.valmefen.app.R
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
    /**
     * Shadow of the system notification manager, from which every check reads the notifications
     * that were posted.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Each call creates a new service without starting it, for calling onNewToken or
     * onMessageReceived directly.
     */
    private fun fcm() = Robolectric.buildService(FCMListenerService::class.java).create().get()

    /** A message as the system delivers it: Play services broadcasts it to Firebase's receiver, which starts the messaging service. */
    private fun deliver(data: Map<String, String>) {
        // Granted so that the broadcast reaches a receiver that requires this permission.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND")
        // Each map entry becomes a string extra, which is the form a data message arrives in.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).apply { data.forEach { (key, value) -> putExtra(key, value) } })
        waitUntil("messaging service started") { shadowOf(app).peekNextStartedService() != null }
        // nextStartedService removes the intent the receiver started. startCommand with flags 0
        // and startId 1 runs onStartCommand on it, as the system would.
        Robolectric.buildService(FCMListenerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    @Test
    fun messageIsShownWithItsPictureAndTappingItReadsAndOpensIt() {
        signedIn("reader01")
        val home = AppLauncher.launch()
        val prefs = NotiCenterPrefManager.getInstance(app)

        // FCM 토큰 발급 → 로그인 후 알림 서버와 동기화(앱이 로그인 직후 하는 것)
        fcm().onNewToken("token-1")
        NotiCenterManager.getInstance(app).deviceCheckFirst(LoginManager.getSeedEncryptedNo(), true, false)
        // The stub keys each device as "appId/deviceId". The part after the slash is passed again
        // to push below.
        val device = "${prefs.appId}/${com.valmefen.noticenter.util.NotiCenterUtil.getDeviceID(app)}"
        // Waits for both the server record and the member number saved on the device, since
        // registration finishes in the background.
        waitUntil("push device") { Stubs.notiCenter.devices[device] != null && prefs.memNo.isNotBlank() }
        assertEquals("token-1", Stubs.notiCenter.devices[device]!!["push_key"].asString)

        // The stub records the message and returns it. Its msgId, title, body and link fill the
        // payload below, and its read flag is checked later.
        val sent = Stubs.notiCenter.push(prefs.appId, device.substringAfter('/'), "order", "주문 접수", "주문이 접수되었습니다", "https://mbook.valmefen.com/order/1")
        deliver(mapOf(
            "app_id" to prefs.appId, "grp_id" to "order", "msg_id" to sent.msgId, "title" to sent.title, "body" to sent.body,
            "img" to "https://mbook.valmefen.com/img/login-banner.png", "detail" to "Y", "link" to sent.link,
        ))
        waitUntil("notification") { notifications.allNotifications.isNotEmpty() }
        // single() also proves that only this one notification was posted.
        val shown = notifications.allNotifications.single()
        assertEquals("주문 접수", shown.extras.getString(Notification.EXTRA_TITLE))
        // The img URL was fetched and set as the notification's big picture.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "BADGE_COUNT_BROADCAST_ACTION" })
        waitUntil("badge count") { Config.getNotiCount(app) == 1 }
        assertEquals(1, Config.getNotiCount(app))

        // 알림을 누르면 HomeActivity 가 받아 메시지를 읽음 처리하고 상세 화면을 연다
        val tapped = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Uri.parse("interparknbook://notification"), tapped.data)
        // onNewIntent is protected, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod<Unit>(home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, tapped))
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(NotiDetailActivity::class.java.name, detail.component!!.className)
        waitUntil("read mark") { sent.read }
        assertTrue(sent.read)

        // 상세 화면은 링크가 있는 메시지에만 "자세히 보기"를 보인다
        fun landing(intent: Intent) = Robolectric.buildActivity(NotiDetailActivity::class.java, intent).setup().get().requireViewById<View>(R.id.btnLanding).visibility
        assertEquals(View.VISIBLE, landing(detail))
        @Suppress("UNCHECKED_CAST")
        val unlinked = HashMap(detail.getSerializableExtra("data") as HashMap<String, String>).apply { remove("link") }
        assertEquals(View.INVISIBLE, landing(Intent(detail).putExtra("data", unlinked)))

        // 같은 초에 온 두 메시지는 둘 다 보인다
        listOf("배송 시작", "배송 완료").forEach { title ->
            fcm().onMessageReceived(RemoteMessage(Bundle().apply { putString("app_id", prefs.appId); putString("grp_id", "order"); putString("title", title); putString("body", title) }))
        }
        // Three: the earlier message plus these two.
        assertEquals(3, notifications.allNotifications.size)

        // 새 토큰은 기기 정보에 반영된다
        fcm().onNewToken("token-2")
        waitUntil("new token") { Stubs.notiCenter.devices[device]!!["push_key"].asString == "token-2" }
        assertEquals("token-2", Stubs.notiCenter.devices[device]!!["push_key"].asString)
    }

    @Test
    fun brazeMessageGoesToBrazeAndAnOpenedBrazePushOpensItsLink() {
        AppLauncher.launch()
        // The "_ab" key marks a Braze payload, and t, a and uri carry its title, body and link.
        deliver(mapOf("_ab" to "true", "t" to "오늘의 특가", "a" to "지금 확인하세요", "uri" to "https://mbook.valmefen.com/event/1"))
        waitUntil("Braze notification") { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("오늘의 특가", shown.extras.getString(Notification.EXTRA_TITLE))

        // 알림을 누르면 Braze 의 트램펄린 화면이 열림을 Braze 에 넘기고, Braze 가 앱에 알린다
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationTrampolineActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(NotificationTrampolineActivity::class.java, tap).setup()
        // The app is started from Braze's callback, not from the trampoline directly, so this
        // waits for it.
        waitUntil("link opened") { shadowOf(app).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, opened.component!!.className)
        // The pushed link arrives URL-encoded as the link parameter of the app's link command.
        assertEquals("interparknbook://link?link=" + URLEncoder.encode("https://mbook.valmefen.com/event/1", "UTF-8"), opened.dataString)
    }
}
