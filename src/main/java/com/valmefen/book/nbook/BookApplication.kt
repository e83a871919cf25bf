/*
 * Application subclass that sets up app-wide services at process start and tracks foreground state
 * and login session checks. onCreate initializes Firebase, logging, the WebView, a default cookie
 * handler, networking, analytics, OpenID and notifications in a fixed order. It stops early if the
 * WebView check fails. An inner lifecycle callback counts started activities to derive AppStatus.
 * On the first non-intro activity after each return from background, it validates the login token,
 * which can force a logout. Push settings stored in the "DATA_STORE" preferences are synced to the
 * notification center and Braze.
 */
package com.valmefen.book.nbook

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.multidex.MultiDex
import com.braze.Braze
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.valmefen.analytic.AnalyticManager
import com.valmefen.app.R
import com.valmefen.book.nbook.activity.IntroActivity
import com.valmefen.book.nbook.braze.BookBrazeInterfaceImpl
import com.valmefen.book.nbook.fcm.BookNotiCenterInterface
import com.valmefen.book.nbook.gtm.BookGaInterfaceImpl
import com.valmefen.book.nbook.kibana.BookEgsInterfaceImpl
import com.valmefen.book.nbook.library.BookOpenIdInterfaceImpl
import com.valmefen.book.nbook.library.BookWebViewInterfaceImpl
import com.valmefen.book.nbook.model.S_cates_data
import com.valmefen.book.nbook.utility.ActivityManager
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.NotiCenterConfig
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.noticenter.model.ResponsePushDevice
import com.valmefen.noticenter.util.EditConfigListener
import com.valmefen.webclient.WebViewManager
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.WebkitCookieManagerProxy
import com.velnoren.library.network.config.NetworkConfig
import com.velnoren.library.openid.InterparkAPIListener
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.model.OpenIdResponse
import java.net.CookieHandler
import java.net.CookiePolicy

class BookApplication : Application() {
    var badge: String? = null
    @JvmField
    var isinit = false
    /**
     * Cached category data and favourite category, both cleared by doLogout.
     */
    var s_cate_data: S_cates_data? = null
    var favacategory: String? = null

    private var mBookActivityLifecycleCallbacks: BookActivityLifecycleCallbacks? = null
    /**
     * Written only by the lifecycle callbacks; null until the first activity starts.
     */
    private var mAppStatus: AppStatus? = null
    enum class AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    inner class BookActivityLifecycleCallbacks : ActivityLifecycleCallbacks {
        /**
         * Counts activities started but not yet stopped; zero means none is visible.
         */
        private var runningActivity = 0
        /**
         * Armed initially and again whenever the count drops to zero, so the token check runs once
         * per foreground session.
         */
        var checkMemberStatus = true

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            ++runningActivity
            // E.g. at launch the count goes 0 to 1, giving RETURNED_TO_FOREGROUND; a second
            // activity starting before the first stops makes 2, giving FOREGROUND.
            if (runningActivity == 1) {
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND
            } else if (runningActivity > 1) {
                mAppStatus = AppStatus.FOREGROUND
            }

            // 최초 한번의 토큰 유효성 검사
            if (activity !is IntroActivity && checkMemberStatus) {
                checkMemberStatus = false
                checkTokenValidation(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Dynamic links are not read on the intro screen, only from the intent of later
            // resumed activities.
            if (activity is IntroActivity) {
                return
            }
            // Runs on every resume; a link found is handed to the home activity, and a failure is
            // ignored.
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.intent)
                .addOnSuccessListener { pendingDynamicLinkData ->
                    if (pendingDynamicLinkData != null) {
                        pendingDynamicLinkData.link?.let { ActivityManager.callHomeActivity(activity, it, true) }
                    }
                }
                .addOnFailureListener {
                }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            // Reaching zero means every started activity has stopped: the app is marked as in
            // background and the token check is re-armed for the next return.
            --runningActivity
            if (runningActivity == 0) {
                mAppStatus = AppStatus.BACKGROUND
                checkMemberStatus = true
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        override fun onActivityDestroyed(activity: Activity) {}
    }
    override fun onCreate() {
        super.onCreate()
        // flavor가 store이고 build type이 release인 경우 운영 버전
        isStoreVersion = "store" == "store" && "release" == "release"
        // FirebaseApp must be initialized before Crashlytics is configured below.
        FirebaseApp.initializeApp(this)
        // 운영 빌드에만 Crashlytics 이벤트 전송
        if (isStoreVersion) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        TimberUtil.init(BookApplication::class.java, !isStoreVersion, "도서앱")
        // If the WebView check fails, onCreate returns here and none of the cookie, network,
        // analytics, OpenID or notification setup below runs.
        if (!WebViewManager.initAndCheckWebView(this, BookWebViewInterfaceImpl::class.java)) return

        // Sets the process-wide java.net.CookieHandler, accepting all cookies, before the network
        // layer is initialized.
        val manager = WebkitCookieManagerProxy(CookiePolicy.ACCEPT_ALL, true)
        CookieHandler.setDefault(manager) //CookieManager Set

        // Kept in a field so onTerminate can unregister the same instance.
        mBookActivityLifecycleCallbacks = BookActivityLifecycleCallbacks()
        registerActivityLifecycleCallbacks(mBookActivityLifecycleCallbacks)

        NetworkManager.init(
            this,
            NetworkConfig.Builder()
                .isEnabledLogging(!isStoreVersion)
                .isEnabledStetho(true)
                .isEnabledSystemChecking(true)
                .build()
        )

        // Registers this app's interface implementations; GoogleAnalyticsManager.getTracker
        // obtains its GaInterface from AnalyticManager, so GA events sent before this find no
        // tracker ID.
        AnalyticManager.init(
            this,
            !isStoreVersion,
            BookGaInterfaceImpl::class.java,
            BookEgsInterfaceImpl::class.java,
            BookBrazeInterfaceImpl::class.java
        )

        OpenIdManager.init(this, OpenIdClientId.BOOK_APP, !isStoreVersion, BookOpenIdInterfaceImpl::class.java)

        // initializeNotiCenter runs last and reads login state from LoginManager.
        LoginManager.initWebCookie(this)
        initializeNotiCenter()
    }

    private fun initializeNotiCenter() {
        // appId and the debug flag switch between store and development values through
        // isStoreVersion.
        val notiCenterConfig: NotiCenterConfig = NotiCenterConfig.Builder()
            .appTitle(getString(R.string.app_title))
            .appId(if (isStoreVersion) "q10pbook" else "dev_q10pbook") //사용 여부 확인필요
            .pushConfig(BookNotiCenterInterface.pushConfig)
            .deviceId(AppUtil.getEncryptedDeviceId(this))
            .notificationChannelId(getString(R.string.noticenter_notification_channel_id))
            .smallIconResName("ic_notice_small")
            .largeIconResName("ic_notice_large")
            .colorResName("book_default")
            .pushAgreeForm("인터파크 도서",
                "홈 하단 메뉴 > 알리미 > 알림설정에서 변경할 수 있습니다.", false)
            .notiCenterInterface(BookNotiCenterInterface(this)) //noticenter interface
            .isDebug(!isStoreVersion)
            .build()
        NotiCenterManager.getInstance(this).init(notiCenterConfig)
        // Device sync happens only for an auto-login user with a non-empty encrypted member
        // number.
        if (LoginManager.isAutoLogin(this) && !TextUtils.isEmpty(LoginManager.getSeedEncryptedNo())) {
            // A stored push token means push settings are still kept locally: they are sent once
            // to the notification center and deleted; otherwise only the badge count is
            // initialized.
            if (hasRegid()) {
                val sharedPreferences = getSharedPreferences("DATA_STORE", 0)
                // Missing settings read as -1, and notifications count as agreed if any of the
                // three is positive; e.g. event 0, service -1, purchase 1 gives isNoti true.
                val eventNoti = sharedPreferences.getInt(KEY_EVENT_NOTI, -1)
                val serviceNoti = sharedPreferences.getInt(KEY_SERVICE_NOTI, -1)
                val pachaseNoti = sharedPreferences.getInt(KEY_PURCHASE_NOTI, -1)
                var isNoti = false
                if (eventNoti > 0 || serviceNoti > 0 || pachaseNoti > 0) {
                    isNoti = true
                }
                NotiCenterManager.getInstance(this).deviceCheckFirst(LoginManager.getSeedEncryptedNo(), isNoti, false)
                // Removing the token makes hasRegid false on later launches, so the badge branch
                // runs from then on.
                sharedPreferences.edit().remove(KEY_PUSH_TOKEN)
                    .remove(KEY_EVENT_NOTI)
                    .remove(KEY_SERVICE_NOTI)
                    .remove(KEY_PURCHASE_NOTI)
                    .remove(KEY_IS_NOTI)
                    .apply()
            } else {
                NotiCenterManager.getInstance(this)
                    .appStartBadgeCountInit(LoginManager.getSeedEncryptedNo())
            }
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        unregisterActivityLifecycleCallbacks(mBookActivityLifecycleCallbacks)
    }

    fun checkTokenValidation(activity: Activity) {
        // No encrypted member number means no logged-in user and no token to check.
        if (LoginManager.getSeedEncryptedNo().isEmpty()) {
            return
        }
        try {
            OpenIdManager.checkIdTokenValidity(this, AppUtil.getDeviceID(this), object : InterparkAPIListener {
                override fun onSuccess(response: OpenIdResponse?) {
                    try {
                        if (response != null) {
                            val member = response.member
                            // A non-empty cookie in the response refreshes the web login cookie.
                            val cookieValue = member?.cookieVal
                            if (!cookieValue.isNullOrEmpty()) {
                                LoginManager.setWebCookie(activity, cookieValue)
                            }
                            val code = response.code
                            if (!TextUtils.isEmpty(code)) {
                                // Codes 01, 02 and 05 show the server message in a non-cancelable
                                // dialog whose only button logs out and goes home; other codes do
                                // nothing more.
                                if (code == "01" || code == "02" || code == "05") {
                                    // The dialog needs a live activity window, so a finishing
                                    // activity gets none.
                                    if(!activity.isFinishing) {
                                        val message = response.message
                                        AlertDialog.Builder(activity)
                                            .setMessage(message).setPositiveButton("확인") { dialog, which ->
                                                doLogout()
                                                ActivityManager.callHomeActivity(activity, true)
                                                dialog.dismiss()
                                            }
                                            .setCancelable(false)
                                            .create()
                                            .show()
                                    }
                                }
                            }

                        } else {
                            // A null response is only logged to Crashlytics; the user stays logged
                            // in.
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.log("checkTokenValidation onSuccess :: response == null")
                        }
                    } catch (e: Exception) {
                        // Exceptions inside the callback are recorded to Crashlytics rather than
                        // thrown to the caller.
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(e)
                    }
                }

                // A failed check is ignored; the next check happens only after the app returns
                // from background.
                override fun onFailed(code: Int) {}
            })
        } catch (e: Exception) {
            TimberUtil.e(e)
        }
    }

    /**
     * Ends the session: LoginManager logout, isinit reset, stored member keys in DATA_STORE
     * overwritten, and cached categories cleared. Called from the forced-logout dialog in
     * checkTokenValidation.
     */
    fun doLogout() {
        LoginManager.logout(this)
        isinit = false
        getSharedPreferences("DATA_STORE", 0).edit()
            .putString("memNo_copy", null).putString("userId", null)
            .putString("userName", null).putString("memNo", null)
            .putInt("memBarthYear", 0).putString("webCookie", null)
            .putString("interparkSNO", null)
            .putBoolean("autoLogin", false)
            .putString("tempinterparkGUEST", "null")
            .apply()
        s_cate_data = null
        favacategory = null
    }

    fun hasRegid(): Boolean {
        // True when the push token key exists, even if its value is empty.
        return getSharedPreferences("DATA_STORE", 0).getString(KEY_PUSH_TOKEN, null) != null
    }

    fun apiNotiConfig(pushAgree: Boolean) {
        // Sends the push agreement for all categories; only on success is it mirrored to Braze,
        // while on failure a toast is shown and nothing else changes.
        NotiCenterManager.getInstance(this).editConfigAll(pushAgree, object : EditConfigListener {
            override fun onSuccess(responsePushDevice: ResponsePushDevice) {
                setNotiSetting(pushAgree)
            }

            override fun onFailed(responseCode: Int, throwable: Throwable) {
                Toast.makeText(applicationContext, "알림 설정 변경에 실패하였습니다.", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun setNotiSetting(pushAgree: Boolean) {
        // Only auto-login users are updated: the agree flag, the change time set to now, then an
        // immediate flush so both are sent without waiting for the next batch.
        if (LoginManager.isAutoLogin(this)) {
            val brazeUser = Braze.getInstance(this).currentUser
            brazeUser?.setCustomUserAttribute("book_pushAgree", pushAgree)
            val brazeUserNow = Braze.getInstance(this).currentUser
            brazeUserNow?.setCustomUserAttributeToNow("book_pushAgreeTime_Android")
            Braze.getInstance(this).requestImmediateDataFlush()
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate loads classes from secondary dex files.
        MultiDex.install(this)
    }

    companion object {
        val TAG = BookApplication::class.java.simpleName
        const val KEY_IS_NOTI = "isNoti"
        const val KEY_PUSH_TOKEN = "regid1"
        const val KEY_EVENT_NOTI = "event_noti_status"
        const val KEY_SERVICE_NOTI = "service_noti_status"
        const val KEY_PURCHASE_NOTI = "pachase_noti_status"
        /**
         * Kept in the companion so it can be read without an Application instance; onCreate
         * reassigns it before any other setup reads it.
         */
        var isStoreVersion = true
        /**
         * Casts the application context, so it throws ClassCastException if the app's Application
         * class is not BookApplication.
         */
        fun getApplication(context: Context): BookApplication {
            return context.applicationContext as BookApplication
        }
    }
}
