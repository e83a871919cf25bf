/*
 * Keeps the WebView cookie store for the service URL in step with the OpenID login state, and
 * exposes member values held by OpenIdManager. initWebCookie rebuilds the store from the member
 * cookie string or an appInfo value. setWebCookie and setUserInfo apply the pipe-separated cookie
 * string handed over after login, and logout resets the store to the app cookies. initWebCookie
 * and logout write appInfo and appFlag=2, while setWebCookie writes only appInfo. dCookie is
 * shared state: setWebCookie and logout snapshot the current cookie string into it for
 * getDCookies.
 */
package com.valmefen.book.nbook.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.activity.result.ActivityResultLauncher
import com.braze.Braze
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valmefen.book.nbook.Config
import com.valmefen.book.nbook.activity.LoginActivity
import com.valmefen.noticenter.NotiCenterManager
import com.velnoren.library.openid.OpenIdManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.StringTokenizer
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object LoginManager {
    /**
     * Holds the getCookies() snapshot taken at the end of setWebCookie and logout; initWebCookie
     * does not update it. It starts as an empty string, not null.
     */
    var dCookie: String? = ""

    /**
     * 로그인 activity 실행
     */
    @JvmStatic
    @JvmOverloads
    fun callLoginActivity(
        activity: Activity?,
        url: String? = null,
        launcher: ActivityResultLauncher<Intent>
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val i = Intent(activity, LoginActivity::class.java)
        // CLEAR_TOP removes any activities stacked above an existing LoginActivity before the
        // intent is delivered.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!url.isNullOrEmpty()) {
            i.putExtra("url", url)
        }
        // The result comes back to the callback the caller registered with this launcher.
        launcher.launch(i)
    }

    /**
     * getCookieVal
     *
     * @return OpenIdManager.member.getCookieVal()
     */
    @JvmStatic
    fun getCookieVal(): String {
        return OpenIdManager.member.cookieVal
    }

    /**
     * 로그인되었을때의 쿠키가져오기
     *
     * @return CookieManager.getInstance().getCookie(Config.SERVICEURL)
     */
    @JvmStatic
    fun getCookies(): String? {
        // Returns the cookie header string for SERVICEURL, for example "a=1; b=2", or null when
        // nothing is stored.
        return CookieManager.getInstance().getCookie(Config.SERVICEURL)
    }

    /**
     * logout 후 세션쿠키 보관(dCookie)
     */
    @JvmStatic
    fun getDCookies(): String? {
        return dCookie
    }

    /**
     * getSeedEncryptedNo
     *
     * @return seedEncryptedNo
     */
    @JvmStatic
    fun getSeedEncryptedNo(): String {
        return OpenIdManager.member.serverSeedEncryptedNo
    }

    /**
     * getTempInterparkGuest
     *
     * @return temp 아이디
     */
    @JvmStatic
    fun getTempInterparkGuest(): String {
        return OpenIdManager.member.getTempInterparkGuest()
    }

    /**
     * 쿠키초기화
     */
    @JvmStatic
    fun initWebCookie(context: Context?) {
        if (context == null) {
            return
        }

        var stringBuilder = StringBuilder()
        try {
            // The member cookie string is used only when all three hold: the member has a
            // seed-encrypted number, auto login is agreed, and the store still has cookies for the
            // service. Every other case falls back to an appInfo entry.
            if (getSeedEncryptedNo().isNotEmpty() && LoginManager.isAutoLogin(context)) {
                val cookies = getCookies()
                if (!cookies.isNullOrEmpty()) {
                    stringBuilder.append(getCookieVal())
                } else {
                    stringBuilder.append("appInfo=").append(
                        URLEncoder.encode(
                            AppUtil.getAI(context, true),
                            "UTF-8"
                        )
                    )
                }
            } else {
                stringBuilder.append("appInfo=").append(
                    URLEncoder.encode(
                        AppUtil.getAI(context, true),
                        "UTF-8"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, encoding included, discards the partial builder, so no half-built
            // cookie string is applied.
            stringBuilder = StringBuilder()
        }

        val cookieManager = CookieManager.getInstance()

        // Without auto login, session cookies are dropped first. removeAllCookies follows either
        // way, so old values are cleared before the new ones are set.
        if (!isAutoLogin(context))
            cookieManager.removeSessionCookies(null)

        cookieManager.setAcceptCookie(true)        // 쿠키 허용
        cookieManager.removeAllCookies(null)    // 기존 쿠키 삭제

        // Tokens are split on '|'. For example, "a=1|b=2" becomes "a=1; domain=" plus
        // Config.SERVICE_URL, and likewise "b=2; domain=...", each set on SERVICEURL.
        val settingCookiVal = stringBuilder.toString()
        if (settingCookiVal.trim().isNotEmpty()) {
            val cookTokenzier = StringTokenizer(settingCookiVal, "|")
            while (cookTokenzier.hasMoreTokens()) {
                val c = StringBuilder(cookTokenzier.nextToken())
                c.append("; ").append("domain=").append(Config.SERVICE_URL)
                val cookie = c.toString()
                // Tokens containing Mode= are dropped, and tokens starting with appInfo are
                // skipped. The appInfo entry built above therefore adds nothing here; appInfo is
                // written on its own below.
                if (!cookie.contains("Mode=") && !cookie.startsWith("appInfo")) {
                    cookieManager.setCookie(Config.SERVICEURL, cookie)
                }
            }
        }
        // appFlag=2 is written whatever the login state.
        cookieManager.setCookie(Config.SERVICEURL, "appFlag=2; domain=${Config.SERVICE_URL}")

        // appInfo is rebuilt from AppUtil.getAI on every call, and only
        // UnsupportedEncodingException is caught here.
        try {
            cookieManager.setCookie(
                Config.SERVICEURL,
                "appInfo=" + URLEncoder.encode(
                    AppUtil.getAI(context, true),
                    "UTF-8"
                ) + "; domain=${Config.SERVICE_URL}"
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * @return true/false
     */
    @JvmStatic
    fun isAutoLogin(context: Context?): Boolean {
        // A null context yields false instead of reaching OpenIdManager.
        if (context == null) {
            return false
        }
        return OpenIdManager.isAgreeAutoLogin(context)
    }

    /**
     * @return true/false
     */
    @JvmStatic
    fun isLogin(): Boolean {
        return OpenIdManager.isLoggedIn()
    }

    /**
     * 로그아웃
     */
    @JvmStatic
    fun logout(context: Context?) {
        // OpenID token logout and notification-center cleanup run only with a non-null context;
        // with null, only dCookie is refreshed.
        if (context != null) {
            OpenIdManager.interparkTokenLogout(context, null)
            NotiCenterManager.getInstance(context).badgeReadAll()
            NotiCenterManager.getInstance(context).deleteDevice()
            try {
                CookieManager.getInstance().apply {
                    setAcceptCookie(true)
                    // After the wipe, the store holds only the appInfo and appFlag=2 cookies set
                    // next.
                    removeAllCookie()
                    setCookie(Config.SERVICEURL, "appInfo=${URLEncoder.encode(AppUtil.getAI(context, true), "UTF-8")}; domain=${Config.SERVICE_URL}")
                    setCookie(Config.SERVICEURL, "appFlag=2; domain=${Config.SERVICE_URL}")
                }
            } catch (e: UnsupportedEncodingException) {
            }
            // Sets the Crashlytics custom key LOGIN to false for later crash reports.
            FirebaseCrashlytics.getInstance().setCustomKey("LOGIN", false)
        }
        // This runs even for a null context, so dCookie takes whatever cookie string is stored at
        // this point.
        dCookie = getCookies()
    }

    /**
     * 로그인 사용자 설정
     */
    @JvmStatic
    fun setUserInfo(context: Context?, webCookie: String?) {
        if (context == null) {
            return
        }
        // Web cookies are applied first, and the Braze steps run only when auto login is agreed.
        setWebCookie(context, webCookie)
        if (isAutoLogin(context)) {
            try {
                val interparkGuest = getTempInterparkGuest()
                if (!TextUtils.isEmpty(interparkGuest)) {
                    // The temp guest value is URL-decoded before being passed to changeUser. An
                    // empty value leaves the Braze user unchanged.
                    val interparkTempId = URLDecoder.decode(interparkGuest, "UTF-8")
                    Braze.getInstance(context).changeUser(interparkTempId)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // When currentUser is null the attributes are skipped. requestImmediateDataFlush then
            // asks Braze to send pending data right away.
            Braze.getInstance(context).currentUser?.setCustomUserAttribute("book_pushAgree", true)
            Braze.getInstance(context).currentUser?.setCustomUserAttributeToNow("book_pushAgreeTime_Android")
            Braze.getInstance(context).requestImmediateDataFlush()
        }
    }

    /**
     * 웹에서 전달받은 쿠키 설정
     */
    @JvmStatic
    fun setWebCookie(context: Context?, webCookie: String?) {
        val cookieManager = CookieManager.getInstance()
        //로그인시 기존쿠키 삭제제외
        if (!webCookie.isNullOrEmpty()) {
            // Each '|'-separated piece becomes its own cookie with the service domain: "a=1|b=2"
            // sets "a=1;domain=...;" and "b=2;domain=...;". Unlike initWebCookie, Mode= entries
            // are kept.
            for (s in webCookie.split("|")) {
                // appInfo pieces from the web are ignored, because the app's own value is written
                // below.
                if (!s.startsWith("appInfo")) {
                    cookieManager.setCookie(Config.SERVICEURL, "$s;domain=${Config.SERVICE_URL};")
                }
            }
        }
        try {
            cookieManager.setCookie(
                Config.SERVICEURL,
                "appInfo=" + URLEncoder.encode(
                    AppUtil.getAI(context, true),
                    "UTF-8"
                ) + "; domain=${Config.SERVICE_URL}"
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // flush writes the cookies to persistent storage, and dCookie then records the resulting
        // header string.
        cookieManager.flush()
        dCookie = getCookies()
    }
}
