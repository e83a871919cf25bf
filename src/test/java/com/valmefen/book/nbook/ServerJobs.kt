package com.valmefen.book.nbook

import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.book.nbook.fragment.BookHomeFragment
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.FCMListenerService
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil
import com.velnoren.library.openid.InterparkAPIListener
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.model.OpenIdResponse
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.Stubs

/** What the jobs against the server stand-ins share: waiting on the app, the home page's links, signing in. */
object ServerJobs {
    /** Runs the main looper (its clock too) for [rounds] tenths of a second, giving the servers time to answer. */
    fun idle(rounds: Int = 1) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** Runs the main looper (its clock too) until [done] holds, as the app would while the servers answer. */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            idle()
        }
        assertTrue("waited for $what", done())
    }

    /** The home page navigates to [url]: the WebViewClient that BookHomeFragment installed takes it. */
    fun pageNavigates(home: HomeActivity, url: String) {
        val page = home.supportFragmentManager.fragments.filterIsInstance<BookHomeFragment>().single()
            .requireView().requireViewById<WebView>(R.id.webView2)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The login screen as the home page's login link opens it. */
    fun openLogin(home: HomeActivity): ActivityController<LoginActivity> {
        pageNavigates(home, "interparknbook://login")
        val started = shadowOf(home).nextStartedActivityForResult
        return Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup()
    }

    fun type(login: LoginActivity, id: String, password: String) {
        login.requireViewById<EditText>(R.id.et_login_id).setText(id)
        login.requireViewById<EditText>(R.id.et_login_pw).setText(password)
    }

    /**
     * Signs [id] in from the home page (the phone's push token delivered first, as Play services
     * does), and hands the login screen's result back to home.
     */
    fun signIn(home: HomeActivity, id: String) {
        Robolectric.buildService(FCMListenerService::class.java).create().get().onNewToken("fcm-$id")
        val login = openLogin(home)
        type(login.get(), id, "secret-1")
        login.get().requireViewById<TextView>(R.id.tv_login).performClick()
        waitUntil("login") { login.get().isFinishing }
        shadowOf(home).receiveResult(login.get().intent, shadowOf(login.get()).resultCode, shadowOf(login.get()).resultIntent)
        login.pause().stop().destroy()
        waitUntil("push device") { device()?.get("mem_no")?.asString == LoginManager.getSeedEncryptedNo() }
    }

    /** A member signs in as the login screen does (no captcha asked), straight against the sign-in stand-in. */
    fun signedIn(id: String) {
        Stubs.start()
        var done = false
        OpenIdManager.interparkLogin(RuntimeEnvironment.getApplication(), OpenIdManager.encrypt(id, OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"),
            OpenIdManager.encrypt("secret", OpenIdSecurityDigest.APP_SEED_KEY, "UTF-8"), "device-1", true, "", "",
            object : InterparkAPIListener {
                override fun onSuccess(response: OpenIdResponse?) { done = true }
                override fun onFailed(errCode: Int) { done = true }
            })
        waitUntil("sign-in") { done }
        assertTrue(OpenIdManager.isLoggedIn())
        assertTrue(LoginManager.isLogin())
    }

    /** This phone's device as the notification-centre stand-in keeps it. */
    fun device() = RuntimeEnvironment.getApplication().let { app ->
        Stubs.notiCenter.devices["${NotiCenterPrefManager.getInstance(app).appId}/${NotiCenterUtil.getDeviceID(app)}"]
    }
}
