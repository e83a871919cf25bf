/*
 * Shows the OpenID web pages in a WebView and finishes with a result for the calling screen.
 * onCreate loads the URL from the intent, or the auth page for the SNS type when that URL is
 * missing or empty. The WebView clients and the WebAppInterface bridge get this activity and can
 * call its public methods, which finish with RESULT_OK and extras, load another URL or mark
 * withdrawal. Withdrawal changes what back does, and web geolocation requests go through the
 * runtime location permission.
 */
package com.velnoren.library.openid.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.GeolocationPermissions

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.databinding.ActivityOpenidWebBinding
import com.velnoren.library.openid.type.OpenIdSNSType
import com.velnoren.library.openid.util.OpenIdUtil
import com.velnoren.library.openid.web.client.OpenIdWebChromeClient
import com.velnoren.library.openid.web.client.OpenIdWebViewClient

/**
 * OpenID 웹뷰 화면
 * SNS 로그인, 아이디/비밀번호 찾기, 회원가입, 회원정보 수정, 회원탈퇴 페이지를 띄우고 결과를 호출한 화면에 돌려준다.
 */
class OpenIdWebViewActivity : FragmentActivity() {

    private lateinit var binding: ActivityOpenidWebBinding

    /** 회원탈퇴 완료 여부 */
    private var isWithdraw = false

    private var mGeoPermissionCallback: GeolocationPermissions.Callback? = null
    private var mGeoPermissionOrigin: String? = null

    /**
     * Registered while the activity is constructed, as the Activity Result API requires before it
     * starts. The user's answer goes to the callback and origin stored by the last pending
     * request, with retain set to true.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            mGeoPermissionCallback?.invoke(mGeoPermissionOrigin, result, true)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOpenidWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val snsType = intent.getStringExtra(OpenIdConfig.SNS_TYPE)
        val sectionType = intent.getStringExtra(OpenIdConfig.SECTION_TYPE)
        // url 이 없으면 SNS 유형의 페이지를 연다.
        val url = intent.getStringExtra(OpenIdConfig.URL)?.takeIf { it.isNotEmpty() } ?: getSnsPageUrl(snsType)

        OpenIdUtil.getApplicationIconDrawable(this)?.let { binding.iconApp.setImageDrawable(it) }
        binding.btnBack.setOnClickListener { onBackPressed() }

        WebUtils.setWebSetting(binding.mWebView)
        binding.mWebView.webViewClient = OpenIdWebViewClient(this, sectionType, snsType, binding.tvTitle)
        binding.mWebView.webChromeClient = OpenIdWebChromeClient(this, binding.loadingBar, snsType, sectionType)
        binding.mWebView.addJavascriptInterface(WebAppInterface(this, binding.mWebView), "WebAppInterface")

        // With no URL and an unknown SNS type, nothing is loaded and the page stays blank.
        url?.let { binding.mWebView.loadUrl(it) }
    }

    /**
     * Returns null for a null or unrecognised type.
     */
    private fun getSnsPageUrl(snsType: String?): String? {
        return when (snsType) {
            OpenIdSNSType.KAKAO -> OpenIdConfig.KAKAO_AUTH
            OpenIdSNSType.NAVER -> OpenIdConfig.NAVER_AUTH
            OpenIdSNSType.PAYCO -> OpenIdConfig.PAYCO_AUTH
            OpenIdSNSType.GOOGLE -> OpenIdConfig.GOOGLE_AUTH
            OpenIdSNSType.FACEBOOK -> OpenIdConfig.FACEBOOK_AUTH
            OpenIdSNSType.INTERPARKJOIN -> OpenIdConfig.INTERPARK_JOIN
            else -> null
        }
    }

    override fun onBackPressed() {
        // 탈퇴 후에는 이전 페이지로 돌아가지 않고 닫는다.
        if (isWithdraw) {
            // After withdrawal, the popup WebViews are cleared and the activity closes instead of
            // going back.
            WebViewPopupManager.getInstance().clear()
            finish()
            return
        }
        // Finishes only when the popup manager returns true for this WebView; otherwise nothing
        // more happens here.
        if (WebViewPopupManager.getInstance().popupWebViewBackPressed(binding.mWebView)) {
            finish()
        }
    }

    /**
     * SNS 계정 연결 성공
     */
    fun successAccountConnect() {
        // Sets no extras, so the caller sees only RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 포인트 전환 성공: returnUrl 을 돌려준다.
     */
    fun successChangePoint(returnUrl: String?) {
        // The URL goes back under the key "return_url" and may be null.
        setResult(Activity.RESULT_OK, Intent().putExtra("return_url", returnUrl))
        finish()
    }

    /**
     * 홈으로 이동
     */
    fun goToHome() {
        setResult(Activity.RESULT_OK, Intent().putExtra(OpenIdConfig.MOVE_TO_HOME, true))
        finish()
    }

    /**
     * url 로 이동: 이 화면의 웹뷰에서 url 을 연다.
     */
    fun goToUrl(url: String?) {
        // A null URL is ignored.
        url?.let { binding.mWebView.loadUrl(it) }
    }

    /**
     * 회원탈퇴 완료
     */
    fun setWithDraw() {
        // Only sets the flag; its effect shows at the next back press.
        isWithdraw = true
    }

    /**
     * 웹 페이지의 위치 권한 요청: 권한이 있으면 바로 허용하고, 없으면 권한을 요청한 뒤 결과를 전달한다.
     */
    fun setGeoPermissionCallbackData(callback: GeolocationPermissions.Callback?, origin: String?) {
        // If fine location is already granted, the origin is allowed at once with retain set.
        // Otherwise the callback and origin are stored for the launcher's result, replacing any
        // earlier pending request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback?.invoke(origin, true, true)
        } else {
            mGeoPermissionCallback = callback
            mGeoPermissionOrigin = origin
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
