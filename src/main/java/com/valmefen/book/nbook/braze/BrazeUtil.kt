/*
 * Groups static Braze helpers used by the push receiver and the interface implementation;
 * @JvmStatic also exposes them as Java statics. changeUser identifies the current user and pushes
 * profile attributes. checkAppPushAndSendBrazeData filters opened links down to app-push UTM links
 * before logging a pushClick event, and sendBrazePayScheme turns a JSON payment description into a
 * Braze purchase. Each path that records data ends with requestImmediateDataFlush so it is sent
 * without waiting for the next batch; the intro and WebView setters only forward state to
 * BrazeManager.
 */
package com.valmefen.book.nbook.braze

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView

import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.valmefen.analytic.braze.BrazeManager
import com.valmefen.book.nbook.BookApplication
import com.valmefen.book.nbook.gtm.GoogleTagAnalyticsUtil
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.book.nbook.utility.DataConverter
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.noticenter.NotiCenterManager

import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URL
import java.net.URLDecoder
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object BrazeUtil {
    const val UTM_SOURCE = "utm_source"
    const val UTM_MEDIUM = "utm_medium"
    const val APP_PUSH = "app-push"
    const val PUSH_CLICK = "pushClick"
    const val GENRE = "genre"
    const val PUSH_CLICK_TIME = "pushClickTime"

    @JvmStatic
    fun changeUser(applicationContext: Context) {
        // Throws ClassCastException unless the argument is the application instance itself.
        val application = applicationContext as BookApplication

        // 비로그인 상태이면 임시 게스트 ID로 사용자를 변경
        if (!LoginManager.isLogin()) {
            try {
                LoginManager.getTempInterparkGuest()?.let {
                    if (!TextUtils.isEmpty(it)) {
                        // The stored guest id is URL-decoded before use, and a blank id leaves the
                        // Braze user unchanged.
                        Braze.getInstance(application).changeUser(
                                URLDecoder.decode(
                                        it,
                                        "UTF-8"
                                )
                        )
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // 푸시 수신 동의 상태이면 동의 여부와 동의 시각을 기록
            if (NotiCenterManager.getInstance(application).isPushConfig()) {
                Braze.getInstance(application).currentUser?.setCustomUserAttribute(
                        "book_pushAgree",
                        true
                )
                Braze.getInstance(application).currentUser?.setCustomUserAttributeToNow(
                        "book_pushAgreeTime_Android"
                )
            }
        }
        // The app version attribute is set for every user, logged in or not, whereas the
        // push-consent attributes above are written only for guests.
        Braze.getInstance(application).currentUser?.setCustomUserAttribute(
                "bookAppVersion_Android",
                AppUtil.getAppVersionName(application)
        )

        // 최종 서버 전송
        Braze.getInstance(application).requestImmediateDataFlush()
    }

    /* 앱 푸시(utm_medium=app-push)로 유입된 링크이면 Braze에 pushClick 이벤트를 전송 */
    @JvmStatic
    fun checkAppPushAndSendBrazeData(context: Context?, inputUrl: String) {
        context ?: return
        // The receiver passes an encoded URL, so it is decoded first. If decoding fails, the input
        // is checked as given.
        var url: String = inputUrl
        try {
            url = URLDecoder.decode(inputUrl, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (GoogleTagAnalyticsUtil.isUtmDataUrl(url)) {
            if (isAppPush(url)) {
                // An event is logged only when all three hold: the URL carries UTM data,
                // utm_medium equals app-push, and utm_source is non-empty.
                if (!TextUtils.isEmpty(splitUtmTag(url)[UTM_SOURCE])) {
                    val brazeParam = JSONObject()

                    // If a put fails, the event is still logged with whatever properties were
                    // added before the failure.
                    try {
                        brazeParam.put(PUSH_CLICK, true)
                        brazeParam.put(GENRE, "book")
                        brazeParam.put(
                                PUSH_CLICK_TIME,
                                DataConverter.convertGMTSimpleDateFormat()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val brazeProperties = BrazeProperties(brazeParam)
                    Braze.getInstance(context).logCustomEvent(PUSH_CLICK, brazeProperties)
                    Braze.getInstance(context).requestImmediateDataFlush()
                }
            }
        }
    }

    /**
     * Strips characters at or below space from both ends in a single loop. The loop advances the
     * start until it reaches a visible character, then switches to moving the end back. Example: "
     * x?utm_medium=app-push\n" gives start 2 and drops the trailing newline.
     */
    private fun isAppPush(url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            var startTrimCharPoint = 0
            var endTrimCharPoint = url.length - 1

            var isTrim = false

            while (startTrimCharPoint <= endTrimCharPoint) {
                var startCondition = url[if (!isTrim) startTrimCharPoint else endTrimCharPoint] <= ' '

                if (!isTrim) {
                    if (!startCondition) {
                        isTrim = true
                    } else {
                        startTrimCharPoint++
                    }
                } else {
                    if (!startCondition) break
                    endTrimCharPoint--
                }
            }

            val utf8Url = url.subSequence(startTrimCharPoint, endTrimCharPoint + 1).toString()
            // The presence check uses the trimmed text, but the medium value is read by parsing
            // the original url.
            return if (utf8Url.contains(UTM_MEDIUM)) {
                APP_PUSH == splitUtmTag(url)[UTM_MEDIUM]
            } else false
        }
        return false
    }

    /**
     * Returns an empty map when the text is not a parsable URL or splitting throws, so later
     * lookups yield null.
     */
    private fun splitUtmTag(url: String): Map<String, String> {
        var map: Map<String, String> = HashMap()
        try {
            map = GoogleTagAnalyticsUtil.splitQuery(URL(url))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    @JvmStatic
    fun setBrazeInAppMessageIntro(isIntro: Boolean) {
        BrazeManager.setInAppMessageDisplayed(isIntro)
    }

    @JvmStatic
    fun setBrazeInAppMessageWebView(webView: WebView?) {
        BrazeManager.setWebView(webView)
    }

    /**
     * 결제 정보를 Braze 구매 로그로 전송
     */
    @JvmStatic
    fun sendBrazePayScheme(jsonObject: JSONObject, context: Context?) {
        val application = context

        if (application == null) return

        // 1. productID 값
        val productId = jsonObject.optString("productId")

        // 2. 결제 금액
        val price = BigDecimal.valueOf(jsonObject.optLong("price"))

        // 3. 통화 단위
        val currencyCode = jsonObject.optString("currencyCode")

        // 4. 구매 수량
        val quantity = jsonObject.optInt("quantity")

        // 5. 기타 정보
        val purchaseProperties = jsonObject.optString("properties")

        // If properties is missing or is not a JSON object, the parse throws and the purchase is
        // logged without properties instead.
        try {
            val brazeParam = JSONObject(purchaseProperties)
            val brazeProperties = BrazeProperties(brazeParam)
            Braze.getInstance(application).logPurchase(
                    productId, currencyCode,
                    price, quantity, brazeProperties
            )
        } catch (e: Exception) {
            Braze.getInstance(application).logPurchase(productId, currencyCode, price, quantity)
        }

        Braze.getInstance(application).requestImmediateDataFlush()
    }
}
