/*
 * Decides which navigations stay inside an OpenID WebView and which are handed to other apps, and
 * reacts when each page finishes loading. Both shouldOverrideUrlLoading overloads go through
 * handleShouldOverrideUrlLoading. That method lets http, https and javascript URLs load normally.
 * Any other scheme is tried in order: "interparkopenid" commands, then intent URLs that open
 * another app or its Play Store page, then tel, mailto and smsto. After a page loads, the title
 * view gets the page title's first segment, and for SNS type "01" the PMD_SEQ cookie value is
 * passed to OpenIdUtil and then cleared. Every handler uses the hosting Activity, and several
 * commands cast it to OpenIdWebViewActivity.
 */
package com.velnoren.library.openid.web.client

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.util.OpenIdLogUtil
import com.velnoren.library.openid.util.OpenIdUtil
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import com.velnoren.library.openid.web.WebUtils
import com.velnoren.library.openid.web.WebViewPopupManager

/**
 *  웹 뷰
 */
@Suppress("DEPRECATION")
open class OpenIdWebViewClient(
    protected val mActivity: Activity,
    protected var mSectionType: String?,
    protected var mSnsType: String?,
    protected var mTvTitle: TextView?
) : WebViewClient() {

    /**
     * Returns a (display name, package) pair for a store fallback. A package set in the intent URI
     * wins, with an empty name. Otherwise the first matching substring chooses the pair, so a URL
     * containing both "kakaopay" and "naver" maps to KakaoTalk. No match or a parse error gives
     * two empty strings, which startExternalApp reads as having nothing to offer.
     */
    @Suppress("DEPRECATION")
    private fun getPackageInfo(url: String): Pair<String, String> {
        return try {
            // get the package name from intent.
            val parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            val packageName = parsedIntent.`package`

            Uri.parse(url)

            if (!packageName.isNullOrEmpty()) {
                Pair("", packageName)
            } else if (url.contains("kakaolink") || url.contains("kakaopay")) {
                Pair("카카오톡", "com.kakao.talk")
            } else if (url.contains("naver")) {
                Pair("네이버", "com.nhn.android.search")
            } else if (url.contains("bandapp")) {
                Pair("네이버 밴드", "com.nhn.android.band")
            } else {
                Pair("", "")
            }
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
            Pair("", "")
        }
    }

    private fun goToGooglePlayStore(context: Context?, appName: String?, packageName: String?) {
        if (context == null) {
            return
        }

        if (!appName.isNullOrEmpty()) {
        }

        if (packageName == null || (!packageName.startsWith("market://details?id=") &&
                    !packageName.startsWith("market://search?q=") &&
                    !packageName.startsWith("market://search?q=pname:"))
        ) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                OpenIdLogUtil.e(e)
            }
        } else {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(packageName)))
            } catch (e: ActivityNotFoundException) {
                OpenIdLogUtil.e(e)
            }
        }
    }

    /**
     * Returns false to let the WebView load the URL itself and true to block it. Blank URLs load
     * by default, as do http, https and javascript. Any other scheme returns true even when no
     * handler accepted it, so unknown schemes never load in the page. Handler order matters: the
     * intent parser also accepts plain URIs, so a tel, mailto or smsto URL may already open there
     * as a VIEW intent, and defaultCommonUrl runs only if that attempt returns false.
     */
    private fun handleShouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (view == null || url == null || TextUtils.isEmpty(url)) {
            return false
        }
        OpenIdLogUtil.i("handleShouldOverrideUrlLoading URL = $url")
        var isDefaultLoad = false
        when {
            url.startsWith("http:") -> isDefaultLoad = true
            url.startsWith("https:") -> isDefaultLoad = true
            url.startsWith("javascript:") -> isDefaultLoad = true
            else -> {
                if (customScheme(view, url) ||
                    doCheckIntentSchemeUrl(url) ||
                    defaultCommonUrl(url)
                ) {
                    // Stops the pending navigation once a command or another app has taken the URL
                    // over.
                    view.stopLoading()
                    return true
                }
            }
        }
        return !isDefaultLoad
    }


    /**
     * 전화 걸기
     * @param uri tel:전화번호
     */
    private fun startActionDial(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrEmpty()) {
            return false
        }
        if (!uri.startsWith("tel:")) {
            return false
        }
        try {
            val tel = Uri.parse(uri)
            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed. Any launch failure is logged and yields false.
            val intent = Intent(Intent.ACTION_DIAL, tel)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
        return false
    }

    private fun startActionMailTo(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrEmpty()) {
            return false
        }
        if (!uri.startsWith("mailto:")) {
            return false
        }
        try {
            // MailTo.parse splits the URI into recipient, subject, body and cc. The whole "to"
            // string becomes the single element of the recipient array.
            val mailTo = MailTo.parse(uri)
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(mailTo.to)
            )
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            intent.putExtra(Intent.EXTRA_CC, mailTo.cc)
            // The message/rfc822 type lets mail apps, rather than any text sharer, claim the send
            // intent.
            intent.type = "message/rfc822"
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
        return false
    }

    private fun startActionSmsTo(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrEmpty()) {
            return false
        }
        if (!uri.startsWith("smsto:")) {
            return false
        }
        val smsTo = Uri.parse(uri)
        try {
            // 기본 메시지 앱 패키지명 얻어오기
            val defaultApplication = Telephony.Sms.getDefaultSmsPackage(context)
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.data = smsTo
            if (defaultApplication != null) {
                sendIntent.setPackage(defaultApplication)
            }
            context.startActivity(sendIntent)
            return true
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
        return false
    }

    private fun startExternalApp(context: Context?, url: String?): Boolean {
        if (context == null || url.isNullOrEmpty()) {
            return false
        }
        try {
            val parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            val uri = Uri.parse(parsedIntent.dataString)
            if (uri == null) {
                return false
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // BROWSABLE limits the launch to activities that accept links coming from a
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE) // URL 실행용
                context.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                // No app can open the link, so the user is sent to the Play Store instead. This
                // returns true even if the store launch fails, because goToGooglePlayStore only
                // logs errors.
                OpenIdLogUtil.e(e)
                var app = getPackageInfo(url)
                val appName = app.first
                var packageName = app.second
                if (packageName.isEmpty()) {
                    return false
                }
                goToGooglePlayStore(context, appName, packageName)
                return true
            } catch (e: Exception) {
                return false
            }
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
        return false
    }

    /**
     * Launch problems are only logged and nothing is reported back, so the "external" command
     * still counts as handled.
     */
    private fun startExternalBrowser(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            mActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            OpenIdLogUtil.e(e)
        } catch (e: Exception) {
            OpenIdLogUtil.e(e)
        }
    }

    // default common intent scheme
    protected fun defaultCommonUrl(url: String): Boolean {

        // Dispatches on the prefix; each helper checks its own prefix again and returns false if
        // it cannot launch.
        if (url.startsWith("tel:")) {
            return startActionDial(mActivity, url)
        } else if (url.startsWith("mailto:")) {
            return startActionMailTo(mActivity, url)
        } else if (url.startsWith("smsto:")) {
            return startActionSmsTo(mActivity, url)
        }
        return false
    }

    // 인텐트 처리
    protected fun doCheckIntentSchemeUrl(url: String?): Boolean {
        return startExternalApp(mActivity, url)
    }


    protected fun customScheme(webView: WebView?, url: String?): Boolean {
        // 특정 스키마 별로 분기 작업 ex) close - 창 닫기
        var schemeRet = false
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (!TextUtils.isEmpty(scheme) && scheme == "interparkopenid") {
                val host = uri.host
                OpenIdLogUtil.d("customScheme = $host")
                if (host == null) {
                    return false
                }
                when (host) {
                    "close" -> {
                        // With no popup WebViews open, the whole screen is finished. Otherwise
                        // only the current popup is closed through JavaScript.
                        if (WebViewPopupManager.getInstance().getPopupWebViewList() == 0) {
                            WebViewPopupManager.getInstance().clear()
                            mActivity.finish()
                        } else {
                            WebUtils.evaluateJavascript(
                                webView,
                                "window.close()"
                            )
                        }
                        schemeRet = true
                    }
                    "home" -> {
                        OpenIdLogUtil.d("home :: ")
                        WebViewPopupManager.getInstance().clear()
                        (mActivity as OpenIdWebViewActivity).goToHome()
                        schemeRet = true
                    }
                    "goto" -> {
                        val goTo = uri.getQueryParameter("url")
                        OpenIdLogUtil.d("goTo = $goTo")
                        WebViewPopupManager.getInstance().clear()
                        (mActivity as OpenIdWebViewActivity).goToUrl(goTo)
                        schemeRet = true
                    }
                    "sns" -> {
                        // Missing otp or snsTp parameters are passed on as empty strings.
                        val otp = uri.getQueryParameter("otp") ?: ""
                        val snsTp = uri.getQueryParameter("snsTp") ?: ""
                        OpenIdManager.interparkOtpLogin(mActivity, otp, snsTp, null)
                        schemeRet = true
                    }
                    "withdraw" -> {
                        (mActivity as OpenIdWebViewActivity).setWithDraw()
                        WebViewPopupManager.getInstance().clear()
                        // Sets the result that the caller will receive, with IS_WITHDRAW true, but
                        // does not finish the Activity.
                        val intent = Intent()
                        intent.putExtra("IS_WITHDRAW", true)
                        mActivity.setResult(Activity.RESULT_OK, intent)
                        schemeRet = true
                    }
                    "external" -> {
                        val externalUrl = uri.getQueryParameter("url")
                        OpenIdLogUtil.d("외부 브라우저 = $externalUrl")
                        startExternalBrowser(externalUrl)
                        schemeRet = true
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing, casts or commands is logged at debug level and reported
            // as not handled.
            OpenIdLogUtil.d("Custom scheme error : = $e")
            schemeRet = false
        }
        return schemeRet
    }

    override fun onPageFinished(view: WebView, url: String) {
        OpenIdLogUtil.i("onPageFinished : $url")

        // 타이틀 바꾸기
        if (mTvTitle != null) {
            val webTitle = view.title
            // Keeps the part before the first " - ", so "Login - Shop" shows "Login". Splitting a
            // non-null title always gives at least one element.
            val title = webTitle?.split(" - ")?.toTypedArray()
            if (title != null && title.isNotEmpty()) {
                mTvTitle?.text = title[0]
            }
        }

        // sns 로그인인 경우 PMD_SEQ 쿠키 처리
        if (!TextUtils.isEmpty(mSnsType)) {

            val snsLoginInfo = OpenIdManager.getInterface(mActivity)

            val cookieManager = CookieManager.getInstance()
            // Cookies are read only for the configured host; a null result becomes an empty string
            // and is skipped.
            val cookies = cookieManager.getCookie(OpenIdConfig.INTERPARK_HOST) ?: ""
            if (!TextUtils.isEmpty(cookies)) {
                OpenIdLogUtil.i("Cookies : ${cookies.length} chars")

                if (mSnsType == "01") {
                    if (cookies.contains(OpenIdConfig.CookieKey.PMD_SEQ.key)) {

                        try {
                            // The header is split into name=value pairs. For "A=1; PMD_SEQ=42" the
                            // loop finds key PMD_SEQ with value 42. A value that itself contains
                            // '=' keeps only the text before that sign.
                            val properties = TextUtils.split(cookies, "; ")

                            for (property in properties) {
                                val keyValues = TextUtils.split(property, "=")
                                if (keyValues.size > 1) {
                                    val key = keyValues[0]
                                    val value = keyValues[1]

                                    if (key == OpenIdConfig.CookieKey.PMD_SEQ.key) {
                                        if (!TextUtils.isEmpty(value)) {
                                            OpenIdUtil.setPmdSeq(
                                                mActivity,
                                                value
                                            )

                                            // 쿠키지우기
                                            CookieManager.getInstance().setCookie(
                                                OpenIdConfig.INTERPARK_HOST,
                                                "${OpenIdConfig.CookieKey.PMD_SEQ.key}=;"
                                            )
                                            CookieManager.getInstance().flush()
                                        }
                                        // Returns as soon as the PMD_SEQ key is found, even with
                                        // an empty value, which skips super.onPageFinished.
                                        return
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            // The error report includes only the cookie length, not the cookie
                            // contents.
                            val msg = "오픈아이디 회원정보 쿠키 에러 = ${cookies.length} chars"
                            snsLoginInfo?.sendFirebaseErrorLog(
                                mActivity,
                                e,
                                msg
                            )
                        }
                    }
                }
            }
        }

        super.onPageFinished(view, url)
    }

    /**
     * Older String overload. It and the WebResourceRequest overload share one handler, so the
     * routing is the same on every API level.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleShouldOverrideUrlLoading(view, url)
    }

    /**
     * Used from API 24 on, where the platform passes a request object instead of a plain URL
     * string.
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return handleShouldOverrideUrlLoading(view, request.url.toString())
    }
}
