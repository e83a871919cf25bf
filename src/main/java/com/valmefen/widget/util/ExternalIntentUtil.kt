package com.valmefen.widget.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 전화, 메일, 외부 앱(intent:// 및 앱 스킴)으로 넘기기. 호출측은 application context 를 넘기므로 NEW_TASK 로 띄운다.
 */
object ExternalIntentUtil {

    private const val MARKET_DETAIL_URL = "market://details?id="
    private const val BROWSER_FALLBACK_URL = "browser_fallback_url"

    private fun start(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 전화 걸기 화면 (예: "tel:15550100")
     */
    @JvmStatic
    fun startActionDial(context: Context?, tel: String) {
        context ?: return
        try {
            start(context, Intent(Intent.ACTION_DIAL, Uri.parse(tel)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 메일 쓰기 화면 (예: "mailto:helpdesk@bookstore.example")
     */
    @JvmStatic
    fun startActionMailTo(context: Context?, mailTo: String) {
        context ?: return
        try {
            start(context, Intent(Intent.ACTION_SENDTO, Uri.parse(mailTo)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * intent:// 는 Intent 로 풀되 브라우저에서 열 수 있는 앱만 (지정 컴포넌트, selector 제외),
     * 그 외(앱 스킴, 마켓, apk 주소)는 ACTION_VIEW 로 띄운다.
     */
    private fun parse(url: String): Intent = if (url.startsWith("intent:")) {
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }
    } else {
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    private fun startMarket(context: Context, packageName: String?, onLog: (String) -> Unit): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAIL_URL + packageName)))
            true
        } catch (e: ActivityNotFoundException) {
            onLog("market not found : $packageName")
            false
        }
    }

    /**
     * 외부 앱 실행
     *
     * @param url - intent:// 또는 앱 스킴 주소
     * @param marketPackageName - 앱이 없을 때 마켓에서 열 패키지 (빈 값이면 intent 의 패키지)
     * @param isMoveMarket - 앱이 없을 때 마켓으로 이동할지
     * @param isChooser - 실행할 앱을 고르는 화면을 띄울지
     * @param onLog - 로그 전달
     */
    @JvmStatic
    fun startExternalApp(
        context: Context?,
        url: String?,
        marketPackageName: String,
        isMoveMarket: Boolean,
        isChooser: Boolean,
        onLog: (String) -> Unit
    ) {
        if (context == null || url.isNullOrEmpty()) return
        onLog("startExternalApp : $url")
        val intent = try {
            parse(url)
        } catch (e: Exception) {
            onLog("startExternalApp parse error : ${e.message}")
            return
        }
        try {
            start(context, if (isChooser) Intent.createChooser(intent, null) else intent)
        } catch (e: ActivityNotFoundException) {
            onLog("startExternalApp not found : $url")
            if (isMoveMarket) {
                startMarket(context, marketPackageName.ifEmpty { intent.`package` }, onLog)
            }
        } catch (e: SecurityException) {
            onLog("startExternalApp denied : $url")
        }
    }

    /**
     * 결제 앱(카드사, 간편결제) 실행. 앱이 없으면 intent 의 browser_fallback_url 을 onUrl 로 넘기고,
     * 그것도 없으면 isMoveMarket 일 때 마켓으로 보낸다.
     */
    @JvmStatic
    fun startExternalAppForPaid(
        context: Context?,
        url: String?,
        isMoveMarket: Boolean,
        onUrl: (String) -> Unit,
        onLog: (String) -> Unit
    ) {
        if (context == null || url.isNullOrEmpty()) return
        onLog("startExternalAppForPaid : $url")
        val intent = try {
            parse(url)
        } catch (e: Exception) {
            onLog("startExternalAppForPaid parse error : ${e.message}")
            return
        }
        try {
            start(context, intent)
        } catch (e: ActivityNotFoundException) {
            onLog("startExternalAppForPaid not found : $url")
            val fallbackUrl = intent.getStringExtra(BROWSER_FALLBACK_URL)
            if (!fallbackUrl.isNullOrEmpty()) {
                onUrl(fallbackUrl)
            } else if (isMoveMarket) {
                startMarket(context, intent.`package`, onLog)
            }
        } catch (e: SecurityException) {
            onLog("startExternalAppForPaid denied : $url")
        }
    }
}
