/*
 * Runs an app's account flows from one singleton: password and OTP login, id-token checks, logout,
 * marketing consent, captcha fetching, and helpers that open the shared web view activity for
 * sign-up, account search and member pages. init must run first. It stores the host interface's
 * class name, which getInterface later loads by reflection. It also seeds the device id, app info,
 * build option and current member. Most network methods build a Retrofit service against a mock
 * base URL from that interface or OpenIdConfig.apisHost, then report through a listener with a
 * response object or an integer error code. Session state is shared through member,
 * OpenIdTokenPref and the OpenIdConfig.IS_OPENID_LOGIN flag.
 */
package com.velnoren.library.openid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import com.google.gson.JsonObject
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.retrofit.ConvertType
import com.velnoren.library.openid.biometricLogin.BiometricIdManager
import com.velnoren.library.openid.captcha.CaptchaInterface
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.OpenIdApiInterface
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdOsTp
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.LoginOtp
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.token.model.OpenIdTokenResponse
import com.velnoren.library.openid.util.OpenIdLogUtil
import com.velnoren.library.openid.util.OpenIdUtil
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import com.velnoren.library.openid.web.WebViewPopupManager

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.CookieHandler
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The singleton keeps a Context in applicationContext, which is why the static-field-leak lint
 * warning is suppressed; the mutable fields below are shared by every caller of the object.
 */
@SuppressLint("StaticFieldLeak")
object OpenIdManager : BaseOpenIdManager() {

    /**
     * Toast texts shown by the password login when encrypting the entered id or password yields
     * null.
     */
    private const val EMPTY_INPUT_ID = "아이디를 입력해주세요"
    private const val EMPTY_INPUT_PWD = "비밀번호를 입력해주세요"

    /**
     * Set by init and used by checkIdTokenValidity when the caller passes a null context.
     */
    private var applicationContext: Context? = null
    /**
     * Together with isMemberStatusCheckTime this throttles checkIdTokenValidity: the flag is true
     * while a reissue call is in flight and is reset in both Retrofit callbacks.
     */
    private var isMemberStatusChecking = false
    /**
     * Wall-clock millis when the last reissue request started; the initial zero lets the first
     * check pass.
     */
    private var isMemberStatusCheckTime = 0L
    /**
     * Cache filled lazily by getInterface; once non-null it is returned without reading
     * preferences again.
     */
    private var openIdInterface: OpenIdInterface? = null

    /**
     * Checks the stored id token through the reissue API and maps the result code to listener
     * calls. With no context and no applicationContext it returns without calling the listener.
     */
    @JvmStatic
    fun checkIdTokenValidity(context: Context?, deviceId: String, listener: InterparkAPIListener?) {
        val mContext = context ?: applicationContext ?: return
        // The device id is persisted before any request so that later getDeviceId calls return it.
        setDeviceId(mContext, deviceId)

        // The in-memory member token wins; otherwise the saved token is read, and a non-empty one
        // also refreshes member.
        val idToken = if (!member.idToken.isNullOrEmpty()) {
            OpenIdLogUtil.i("member not null")
            member.idToken
        } else {
            OpenIdTokenPref.getCurrentIdToken(mContext, "checkIdTokenValidity").also {
                if (it.isNotEmpty()) {
                    setMemberInfo(context, it)
                    OpenIdLogUtil.i("member null")
                }
            }
        }

        // No token anywhere means no request: the listener gets 2001 at once.
        if (idToken.isNullOrEmpty()) {
            OpenIdLogUtil.i("idToken isNullOrEmpty = $idToken")
            listener?.onFailed(2001)
        } else {
            val currentTime = System.currentTimeMillis()
            // 확인 중이거나 마지막 확인 후 3초가 지나지 않았으면 재확인하지 않음
            if (!isMemberStatusChecking && currentTime - isMemberStatusCheckTime >= 3000) {
                isMemberStatusChecking = true
                isMemberStatusCheckTime = currentTime

                val parameter = JsonObject().apply {
                    addProperty("idToken", idToken)
                    addProperty("osTp", OpenIdOsTp.OS_APP.tp)
                }

                // A non-empty mock base URL from the host interface overrides the configured host;
                // null or empty falls back to OpenIdConfig.apisHost.
                val reqHost = getInterface(mContext)?.getReissueMockApiBaseUrl()?.let {
                    if (it.isNotEmpty()) it else null
                } ?: OpenIdConfig.apisHost

                NetworkManager.getRetrofitBuilder()
                    .baseUrl(reqHost)
                    .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(OpenIdApiInterface::class.java)
                    .reissue(
                        appInfo = getOpenIdAppInfo(getAppInfo(mContext)),
                        parameter = parameter
                    ).enqueue(object : Callback<OpenIdTokenResponse> {
                        override fun onResponse(
                            call: Call<OpenIdTokenResponse>,
                            response: Response<OpenIdTokenResponse>
                        ) {
                            // Cleared first, so that no later branch of this handler can leave
                            // future checks blocked.
                            isMemberStatusChecking = false
                            OpenIdLogUtil.d("checkTokenValidation response: ${response.body()}")

                            // An unsuccessful HTTP status makes the let block below skip entirely;
                            // Retrofit leaves body() null for error responses, so the failure
                            // branch then reports 1001.
                            val responseBody = if (response.isSuccessful) response else null

                            // The let block yields true when the code was handled and false when a
                            // branch found no listener; only a null or false result reaches
                            // onFailed, which does nothing with a null listener.
                            if (responseBody?.let {
                                    val data = OpenIdResponse(
                                        it.body()?.code,
                                        it.body()?.message
                                    )
                                    // Codes 01, 02 and 05 each clear the local session through the
                                    // automatic logout and then run a code-specific action
                                    // wrapping the listener and data; any other code goes straight
                                    // to onSuccess.
                                    when (data.code) {
                                        "00" -> {
                                            // A fresh token in the response replaces the old one;
                                            // otherwise the token that was sent is kept.
                                            val newToken =
                                                if (!it.body()?.idToken.isNullOrEmpty()) it.body()?.idToken
                                                else idToken
                                            // When the token decodes to a payload, the login data
                                            // is built and the marketing-consent lookup runs; its
                                            // handler receives the response data, login data,
                                            // context and token to finish the success path.
                                            getPayload(newToken)?.let { payload ->
                                                val memberLoginData =
                                                    getLoginData(context, newToken, payload)
                                                getInterparkMarketingAgreeState(
                                                    payload.mno,
                                                    CheckIdTokenMarketingHandler(
                                                        data,
                                                        memberLoginData,
                                                        mContext,
                                                        newToken,
                                                        listener
                                                    )
                                                )
                                            } ?: run {
                                                // A token without a decodable payload still counts
                                                // as success, reported with the raw response data.
                                                listener?.onSuccess(data) ?: return@let false
                                            }
                                        }

                                        "01" -> interparkTokenAutoLogout(
                                            mContext, "01", CheckIdTokenSuccessAction3(listener, data)
                                        )

                                        "02" -> interparkTokenAutoLogout(
                                            mContext, "02", CheckIdTokenSuccessAction4(listener, data)
                                        )

                                        "05" -> interparkTokenAutoLogout(
                                            mContext, "05", CheckIdTokenSuccessAction5(listener, data)
                                        )

                                        else -> listener?.onSuccess(data) ?: return@let false
                                    }
                                    true
                                } != true
                            ) {
                                listener?.onFailed(response.body()?.code?.toInt() ?: 1001)
                            }
                        }

                        // Transport failures clear the in-flight flag and report 1002.
                        override fun onFailure(call: Call<OpenIdTokenResponse>, t: Throwable) {
                            OpenIdLogUtil.e("checkTokenValidation error: ${t.message}")
                            isMemberStatusChecking = false
                            t.printStackTrace()
                            listener?.onFailed(1002)
                        }
                    })
            }
        }
    }

    /**
     * Reports a login failure. Only when a listener is present, and unless the code is 1004, it
     * first sends a login_fail_<code> action event through the host interface; for example 1005
     * sends login_fail_1005 and then calls onFailed(1005).
     */
    internal fun doLoginApiFailed(
        context: Context?,
        errCode: Int,
        listener: InterparkAPIListener?
    ) {
        listener?.apply {
            if (errCode != 1004)
                getInterface(context)?.sendKibanaActionEvent(
                    context,
                    "login",
                    "login_fail_${errCode}"
                )
            onFailed(errCode)
        }
    }

    /**
     * 캡차 이미지 요청
     * @param captcha CaptchaInterface 구현(캡차 이미지 응답 처리)
     */
    @JvmStatic
    fun getCaptcha(captcha: CaptchaInterface?) {
        // The try covers only building and enqueueing; exceptions inside the asynchronous
        // callbacks are not caught here. The captcha view is made visible before the request
        // starts.
        try {
            captcha?.visibleCaptcha()
            val request = Request.Builder()
                .url(OpenIdConfig.INTERPARK_CAPTCHA_APIS_HOST)
                .build()
            // Each call builds its own client: up to 8 idle connections kept for 1 * 60 * 60 *
            // 1000 = 3,600,000 ms, 90 s to connect and 45 s for reads and writes.
            val client = OkHttpClient().newBuilder().apply {
                connectionPool(ConnectionPool(8, 1 * 60 * 60 * 1000L, TimeUnit.MILLISECONDS))
                connectTimeout(90L, TimeUnit.SECONDS)
                readTimeout(45L, TimeUnit.SECONDS)
                writeTimeout(45L, TimeUnit.SECONDS)
                // When a process-wide CookieHandler is installed, the client reads and stores
                // cookies through it; without one no cookie jar is set.
                CookieHandler.getDefault()?.let { cookieHandler ->
                    cookieJar(JavaNetCookieJar(cookieHandler))
                }
                // Network traffic is logged at BODY level through OpenIdLogUtil.
                addNetworkInterceptor(HttpLoggingInterceptor { message ->
                    OpenIdLogUtil.d(message)
                }.setLevel(HttpLoggingInterceptor.Level.BODY))
            }.build()
            client.newCall(request).enqueue(object : okhttp3.Callback {
                // A transport failure only writes a log line; the captcha interface receives no
                // callback.
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    OpenIdLogUtil.e("captcha onFailure = ${e.localizedMessage}")
                }

                // OkHttp runs this callback on a background thread, so setCaptchaInfo is called
                // off the main thread.
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    var cpth: String? = null
                    // Each Set-Cookie header is cut at the first ';' and split on '='. Example:
                    // name="v1"; Path=/ gives the key name and the value "v1", which becomes v1
                    // once the quotes are stripped. When several headers match the configured key,
                    // the last one wins.
                    for (cookie in response.headers("Set-Cookie")) {
                        val values = cookie.split(";")[0].split("=")
                        if (values.getOrNull(0) == OpenIdConfig.CookieKey.CPTH.key) {
                            cpth = values.getOrNull(1)?.removeSuffix("\"")?.removePrefix("\"")
                        }
                    }
                    // decodeStream returns null for a missing or undecodable body; the interface
                    // receives data only when both the image and a non-empty cookie value exist.
                    val bitmap = BitmapFactory.decodeStream(response.body?.byteStream())
                    if (bitmap != null && !cpth.isNullOrEmpty()) {
                        captcha?.setCaptchaInfo(bitmap, cpth)
                    } else {
                        OpenIdLogUtil.e(
                            "captcha onFailure bitmap null = ${bitmap == null}, cpth nullOrEmpty = ${cpth.isNullOrEmpty()}"
                        )
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the device id: the stored value if non-empty, else the host interface's id if that
     * is non-empty, else one generated by OpenIdUtil with the interface's encryption type.
     */
    private fun getDeviceId(context: Context?): String {
        return OpenIdTokenPref.getDeviceId(context).let {
            if (it.isNotEmpty()) it
            else {
                if (getInterface(context)?.getDeviceId(context)
                        .isNullOrEmpty()
                ) OpenIdUtil.getDeviceId(
                    context,
                    getInterface(context)?.getDeviceIdEncryptType()
                )
                else getInterface(context)?.getDeviceId(context) ?: ""
            }
        }
    }

    /**
     * Synchronized lazy loader: on the first call with a non-null context it reads the class name
     * saved by init under INTERFACE_NAME and instantiates it through its no-arg constructor. If no
     * name was saved, Class.forName receives an empty string and throws. A class that is not an
     * OpenIdInterface yields null, and the next call tries again.
     */
    @Synchronized
    @JvmStatic
    fun getInterface(context: Context?): OpenIdInterface? {
        if (openIdInterface == null && context != null) {
            context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
                .getString("INTERFACE_NAME", "").let {
                    openIdInterface = Class.forName(it ?: "").newInstance() as? OpenIdInterface
                }
        }
        return openIdInterface
    }

    /**
     * Calls back with null, without any request, when memNo is null or empty or the client id is
     * not SHOP_APP. Otherwise it queries consent for the member and request site with type "MA"
     * and hands the state to the callback wrapper.
     */
    internal fun getInterparkMarketingAgreeState(
        memNo: String?,
        callback: ((marketingAgreeState: String?) -> Unit)
    ) {
        if (memNo.isNullOrEmpty()) callback(null) else {
            if (clientId != OpenIdClientId.SHOP_APP) callback(null) else {
                val reqHost = OpenIdConfig.apisHost
                NetworkManager.getRetrofitBuilder()
                    .baseUrl(reqHost)
                    .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(OpenIdApiInterface::class.java)
                    .getMktAgreeInfo(memNo, getReqSite(), "MA")
                    .enqueue(GetInterparkMarketingAgreeStateCallback(callback))
            }
        }
    }

    /**
     * 현재 인텐트의 데이터에서 returnUrl을 가져오는 함수
     */
    @JvmStatic
    fun getReturnUrlParameter(intentUri: Uri?): String {
        // The empty string is the result both for a null URI and for a URI with neither parameter.
        // retUrl wins over origin: for ?origin=b&retUrl=a the result is a.
        val url = ""
        if (intentUri == null) {
            return url
        }
        val retUrl: String? = intentUri.getQueryParameter("retUrl")
        val origin: String? = intentUri.getQueryParameter("origin")
        return when {
            !retUrl.isNullOrEmpty() -> retUrl
            !origin.isNullOrEmpty() -> origin
            else -> url
        }
    }

    /**
     * 로그인 SDK 초기화
     * @param context 어플리케이션 컨텍스트
     * @param clientId 클라이언트 아이디
     * @param isShowLog 로그 표시 여부
     * @param interface OpenIdInterface 구현 클래스
     */
    @JvmStatic
    fun init(
        context: Context,
        clientId: OpenIdClientId,
        isShowLog: Boolean,
        `interface`: Class<out OpenIdInterface>
    ) {
        // Order matters: the interface class name must be stored before the getInterface calls
        // below, since those calls read it.
        this.applicationContext = context
        this.clientId = clientId
        this.isShowLog = isShowLog
        context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
            .putString(
                "INTERFACE_NAME", `interface`.name
            ).apply()
        // The host interface supplies the device id and app info, which are persisted for later
        // requests.
        setDeviceId(context, (getInterface(context))?.getDeviceId(context))
        setAppInfo(context, (getInterface(context))?.getAppInfo(context))
        // Any build option string other than DEV's or STG's, including null from a missing
        // interface, selects PRD.
        OpenIdConfig.buildOption = when ((getInterface(context))?.getAppBuildOption()) {
            OpenIdConfig.AppBuildOption.DEV.option -> OpenIdConfig.AppBuildOption.DEV
            OpenIdConfig.AppBuildOption.STG.option -> OpenIdConfig.AppBuildOption.STG
            else -> OpenIdConfig.AppBuildOption.PRD
        }
        OpenIdLogUtil.d(
            "clientId = ${clientId.id}" +
                    "\ndeviceId = ${getDeviceId(context)}" +
                    "\nappInfo = ${getAppInfo(context)}" +
                    "\nbuildOption = ${OpenIdConfig.buildOption}"
        )
        // Restores member from the last saved id token, so it is populated before any other call.
        setMemberInfo(context, OpenIdTokenPref.getCurrentIdToken(context, "setMemberInfo"))
    }

    /**
     * 아이디로 로그인
     * @param context 컨텍스트
     * @param memberId 아이디
     * @param memberPassword 암호
     * @param deviceId 디바이스 아이디
     * @param agreeAutoLogin 장기로그인 여부(체크시: true, 미체크시: false)
     * @param cpth 캡차 파라미터
     * @param captchaText 캡차 입력값
     * @param listener 로그인 결과 리스너
     */
    @JvmStatic
    fun interparkLogin(
        context: Context?,
        memberId: String,
        memberPassword: String,
        deviceId: String,
        agreeAutoLogin: Boolean,
        cpth: String = "",
        captchaText: String = "",
        listener: InterparkAPIListener?,
    ) {
        // Newlines are stripped before and after encryption; a null result aborts with a toast and
        // 1003 before anything is stored or sent.
        val changeId =
            getChangeEncrypt(memberId.replace("\n", ""))?.replace("\n", "") ?: return run {
                Toast.makeText(context, EMPTY_INPUT_ID, Toast.LENGTH_SHORT).show()
                listener?.onFailed(1003)
            }

        val changePwd =
            getChangeEncrypt(memberPassword.replace("\n", ""))?.replace("\n", "") ?: return run {
                Toast.makeText(context, EMPTY_INPUT_PWD, Toast.LENGTH_SHORT).show()
                listener?.onFailed(1003)
            }

        // 1. 디바이스 아이디 설정
        setDeviceId(context, deviceId)
        // 2. 장기 로그인 사용 여부 설정
        setAutoLoginAgreeFlag(context, agreeAutoLogin)
        // 3. 로그인 파라미터 생성

        getInterface(context)?.sendKibanaActionEvent(
            context,
            "login",
            "login_basic"
        )
        // The device id was stored just above and getDeviceId prefers the stored value, so the
        // pcId sent equals the deviceId argument unless that argument was empty.
        val parameter = genLoginParameter(
            id = changeId,
            pwd = changePwd,
            clientId = clientId.id,
            pcId = getDeviceId(context),
            agreeAutoLogin = agreeAutoLogin,
            cpth = cpth,
            captchaText = captchaText
        )

        // 4. API 호출을 위한 호스트 설정
        val reqHost = getInterface(context)?.getLoginMockApiBaseUrl()?.let {
            // An empty mock URL counts as unset, the same as null.
            if (it.isNotEmpty()) it else null
        } ?: OpenIdConfig.apisHost

        // 5. API 요청객체 생성
        val call = NetworkManager.getRetrofitBuilder()
            .baseUrl(reqHost)
            .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(OpenIdApiInterface::class.java)
            .login(
                appInfo = getOpenIdAppInfo(getAppInfo(context)),
                parameter = parameter
            )

        // 6. API 호출
        interparkLogin(context, call, listener)
    }


    /**
     * 광고성 정보 수신 동의 API
     * @param agreeList 광고성 정보 수신 동의 리스트
     * @param listener 마케팅 결과 리스너
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun interparkMarketingAgree(
        agreeList: List<Int>?,
        listener: InterparkMarketingAgreeListener?
    ) {
        // Example: agreeList [3, 1, 3] becomes "3/1" after distinct and join, and the private
        // overload receives "Y", "3/1", "N". A null or empty list sends "N" with an empty
        // agreement string, which selects the request variant without agreeYn.
        val agreeYn: String
        val marketingYn: String
        if (agreeList.isNullOrEmpty()) {
            marketingYn = "N"
            agreeYn = ""
        } else {
            marketingYn = "Y"
            agreeYn =
                URLDecoder.decode(agreeList.distinct().joinToString("/"), "UTF-8").trim()
        }
        val nextAction = if (agreeYn.isEmpty()) "N" else marketingYn
        interparkMarketingAgree(nextAction, agreeYn, "N", listener)
    }

    /**
     * 광고성 정보 수신 동의 호출 후 다음 동작 API
     * @param listener 마케팅 결과 리스너
     */
    @JvmStatic
    fun interparkMarketingNextAction(listener: InterparkMarketingAgreeListener?) {
        // Sends marketing flag "N", no agreement list and next-action "Y", so the request omits
        // agreeYn.
        interparkMarketingAgree("N", null, "Y", listener)
    }

    /**
     * OTP 로그인
     * @param context 컨텍스트
     * @param otp 임시 인증 번호
     * @param snsTp 가입 경로
     * @param listener 로그인 결과 리스너
     */
    @JvmStatic
    fun interparkOtpLogin(
        context: Context?,
        otp: String,
        snsTp: String,
        listener: InterparkAPIListener? = null
    ) {
        // The long-login flag comes from preferences, as last written by setAutoLoginAgreeFlag.
        val isAgreeAutoLogin = isAgreeAutoLogin(context)

        // OpenIdConfig.IS_OPENID_LOGIN blocks overlapping OTP logins: a call made while it is set
        // returns silently, with no listener call. Every response and failure path below clears it
        // again.
        if (OpenIdConfig.IS_OPENID_LOGIN) return
        else OpenIdConfig.IS_OPENID_LOGIN = true

        // 1. 로그인 파라미터 생성
        val parameter = genOtpLoginParameter(
            otp = otp,
            snsTp = snsTp,
            clientId = clientId.id,
            pcId = getDeviceId(context),
            agreeAutoLogin = isAgreeAutoLogin
        )
        // 2. API 호출을 위한 호스트 설정
        val reqHost = getInterface(context)?.getLoginMockApiBaseUrl()?.let {
            // An empty mock URL counts as unset, the same as null.
            if (it.isNotEmpty()) it else null
        } ?: OpenIdConfig.apisHost
        // 3. API 요청객체 생성
        val call = NetworkManager.getRetrofitBuilder()
            .baseUrl(reqHost)
            .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(OpenIdApiInterface::class.java)
            .otpLogin(
                appInfo = getOpenIdAppInfo(getAppInfo(context)),
                parameter = parameter
            )
        // 4. API 호출
        call.enqueue(object : Callback<OpenIdTokenResponse> {
            override fun onResponse(
                call: Call<OpenIdTokenResponse>,
                response: Response<OpenIdTokenResponse>
            ) {
                OpenIdLogUtil.d("OTP Login response: ${response.body()}")
                // A null context stops handling here, before any listener call; the flag is
                // cleared so that a later OTP login can run.
                if (context == null) return run { OpenIdConfig.IS_OPENID_LOGIN = false }
                // The code is read before the status check; for an error response the body is
                // null, so the failure falls back to 1005.
                val code = response.body()?.code
                if (response.isSuccessful) {
                    val data = OpenIdResponse(code, response.body()?.message)
                    when (data.code) {
                        "01" -> {
                            // Success is reported first; then, if the context is the web view
                            // activity, the popups are cleared and that activity is finished.
                            listener?.onSuccess(data)
                            if (context is OpenIdWebViewActivity && !context.isFinishing) {
                                WebViewPopupManager.getInstance().clear()
                                context.finish()
                            }
                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }

                        "00" -> {
                            val idToken = response.body()?.idToken
                            // With a decodable token it sends a success event and starts the
                            // marketing-consent lookup, whose callback finishes the login with the
                            // data, context, token and snsTp. A token with no payload is reported
                            // as 1005.
                            val payload = getPayload(idToken)
                            payload?.let {
                                val memberLoginData = getLoginData(context, idToken, payload)

                                getInterface(context)?.sendKibanaActionEvent(
                                    context,
                                    "login",
                                    "login_success_basic"
                                )

                                getInterparkMarketingAgreeState(
                                    payload.mno,
                                    OtpLoginMemberCallback(data, memberLoginData, context, idToken, snsTp, listener)
                                )
                            } ?: kotlin.run {
                                doLoginApiFailed(context, 1005, listener)
                            }
                            // The flag is cleared as soon as the lookup is started, not when its
                            // callback runs.
                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }

                        "05" -> {
                            // When the response carries a URL, the dormant-target page is opened,
                            // and the listener still receives failure 1005.
                            onLoginSyncDormTarget(context, response.body()?.dormTargetUrl)
                            doLoginApiFailed(context, 1005, listener)
                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }

                        else -> {
                            // Other codes are reported as their numeric value, or 1005 when the
                            // code is null.
                            doLoginApiFailed(context, code?.toInt() ?: 1005, listener)
                            if (context is OpenIdWebViewActivity && !context.isFinishing) {
                                WebViewPopupManager.getInstance().clear()
                                context.finish()
                            }
                            OpenIdConfig.IS_OPENID_LOGIN = false
                        }
                    }
                } else {
                    doLoginApiFailed(
                        context, code?.toInt() ?: 1005, listener
                    )
                    if (context is OpenIdWebViewActivity && !context.isFinishing) {
                        WebViewPopupManager.getInstance().clear()
                        context.finish()
                    }
                    OpenIdConfig.IS_OPENID_LOGIN = false
                }
            }

            // Transport failures report 1005 and close the web view activity when it is the
            // context.
            override fun onFailure(call: Call<OpenIdTokenResponse>, t: Throwable) {
                OpenIdLogUtil.e("OTP Login error: ${t.message}")
                t.printStackTrace()
                doLoginApiFailed(context, 1005, listener)
                if (context is OpenIdWebViewActivity && !context.isFinishing) {
                    WebViewPopupManager.getInstance().clear()
                    context.finish()
                }
                OpenIdConfig.IS_OPENID_LOGIN = false
            }
        })
    }

    /**
     * MemNo로 OTP 로그인
     * @param context 컨텍스트
     * @param memNo MemNo
     * @param listener 로그인 결과 리스너
     * NOTE: Retrofit 파라미터는 URL 인코딩하여 전달
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    internal fun interparkOtpLoginByMemNo(
        context: Context,
        memNo: String,
        listener: InterparkAPIListener?
    ) {
        // The member number is encrypted with the two seed keys and newlines are removed; an empty
        // result stops with 1004 before any request.
        val changeMemNo =
            changeEncrypt(memNo, OpenIdSecurityDigest.SERVER_SEED_KEY, OpenIdSecurityDigest.REQ_PARAM_SEED_KEY).replace("\n", "")
        if (changeMemNo.isEmpty()) return doLoginApiFailed(
            context, 1004, listener
        )

        // Example: a '+' or '/' in the encrypted text is sent as %2B or %2F.
        val requestMemNo: String = URLEncoder.encode(changeMemNo, "UTF-8").trim()
        val reqHost = getInterface(context)?.getLoginMockApiBaseUrl()?.let {
            if (it.isNotEmpty()) it else null
        } ?: OpenIdConfig.apisHost
        NetworkManager.getRetrofitBuilder()
            .baseUrl(reqHost)
            .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(
                OpenIdApiInterface::class.java
            ).getOtp(
                appInfo = getOpenIdAppInfo(getAppInfo(context)), memNo = requestMemNo
            ).enqueue(object : Callback<LoginOtp> {
                override fun onResponse(call: Call<LoginOtp>, response: Response<LoginOtp>) {
                    OpenIdLogUtil.d("getOTP response: ${response.body()}")
                    // A 00 response with an OTP continues into the OTP login with snsTp "00", so
                    // that method's in-flight guard and callbacks then apply; a missing OTP
                    // reports 1004. A 01 response goes to onSuccess; other codes report their
                    // numeric value, or 1004 when absent.
                    when (response.body()?.code) {
                        "00" -> {
                            val otp = response.body()?.otp ?: return run {
                                doLoginApiFailed(context, 1004, listener)
                            }
                            interparkOtpLogin(context, otp, "00", listener)
                        }

                        "01" -> {
                            listener?.onSuccess(
                                OpenIdResponse(
                                    "01",
                                    response.body()?.message
                                )
                            )
                        }

                        else ->
                            doLoginApiFailed(
                                context,
                                response.body()?.code?.toInt() ?: 1004,
                                listener
                            )
                    }
                }

                // Transport failures report 1004.
                override fun onFailure(call: Call<LoginOtp>, t: Throwable) {
                    OpenIdLogUtil.e("getOTP error: ${t.message}")
                    t.printStackTrace()
                    doLoginApiFailed(context, 1004, listener)
                }
            })
    }

    /**
     * 로그아웃 시 로컬 토큰 삭제
     * @param context 컨텍스트
     * @param isAllRemove 생체 인식 로그인 토큰 삭제 여부
     */
    @JvmStatic
    fun interparkRemoveLocalTokenOnLogout(
        context: Context,
        isAllRemove: Boolean
    ) {
        // Only a full removal also deletes the biometric-login token; clearMember always runs.
        if (isAllRemove) BiometricIdManager.removeIdTokenForBiometricLogin(context)
        clearMember(context)
    }

    /**
     * 토큰 자동 로그아웃
     * @param context 컨텍스트
     * @param code 자동로그아웃 코드
     * @param callback 처리후 콜백 리스너
     */
    @JvmStatic
    private fun interparkTokenAutoLogout(context: Context, code: String, callback: () -> Unit) {
        // Sends a log line naming the logout code and the long-login flag before anything is
        // cleared.
        getInterface(context)?.sendFirebaseLog(
            context,
            "자동 로그아웃($code) - 장기로그인(${isAgreeAutoLogin(context)})",
            true
        )
        // The token is read before the local wipe below, because the server logout still needs it;
        // this path also removes the biometric-login token.
        val idToken = OpenIdTokenPref.getCurrentIdToken(context, "tokenLogout")
        interparkRemoveLocalTokenOnLogout(context, isAllRemove = true)

        // The callback runs whether the server call succeeds or fails, including the 1003 case
        // when no token was stored.
        tokenLogout(context, idToken, object : InterparkAPIListener {
            override fun onSuccess(response: OpenIdResponse?) {
                callback()
            }

            override fun onFailed(errCode: Int) {
                callback()
            }

        })
    }

    /**
     * 토큰 로그아웃
     * @param context 컨텍스트
     * @param listener 로그아웃 결과 리스너
     */
    @JvmStatic
    fun interparkTokenLogout(context: Context, listener: InterparkAPIListener?) {
        // Unlike the automatic logout, this keeps the biometric-login token; the token is again
        // read before the wipe so tokenLogout can send it.
        getInterface(context)?.sendFirebaseLog(
            context,
            "로그아웃 - 장기로그인(${isAgreeAutoLogin(context)})",
            true
        )
        val idToken = OpenIdTokenPref.getCurrentIdToken(context, "tokenLogout")
        interparkRemoveLocalTokenOnLogout(context, isAllRemove = false)
        tokenLogout(context, idToken, listener)
    }

    /**
     * 로그인 페이지로 이동하는 URL 분기 처리
     * @param url 웹뷰 URL
     * @return true: 로그인 화면 URL, false: 로그인 화면 URL 아님
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun isLoginUrl(url: String?): Boolean {
        // Null or empty is never a login URL; otherwise the value from OpenIdUtil.getDecodeUrl is
        // checked case-insensitively against three login markers from OpenIdConfig.
        if (url.isNullOrEmpty()) return false
        OpenIdUtil.getDecodeUrl(url).let {
            return it.contains(OpenIdConfig.LOGIN_ACCOUNT, true) ||
                    it.contains(OpenIdConfig.LOGIN_ACCOUNT_OAUTH, true) ||
                    it.contains(OpenIdConfig.LOGIN_GATE, true)
        }
    }

    /**
     * 로그아웃 하는 URL 분기 처리
     * @param url 웹뷰 URL
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun isLogoutUrl(url: String?): Boolean {
        // Same pattern as isLoginUrl, with the two logout markers.
        if (url.isNullOrEmpty()) return false
        OpenIdUtil.getDecodeUrl(url).let {
            return it.contains(OpenIdConfig.LOGOUT_ACCOUNTS, true) ||
                    it.contains(OpenIdConfig.LOGOUT_GATE, true)
        }
    }

    /**
     * SNS 로그인 웹뷰 화면 Open
     * @param activity 컨텍스트
     * @param snsType 로그인 SNS 유형
     * @param sectionType 기획전 회원가입시 기획전 코드
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun loginSNSWebView(
        activity: Activity?,
        snsType: String?,
        sectionType: String?,
        activityResultLauncher: ActivityResultLauncher<Intent>?,
    ) {
        // The SNS type and section type go as extras to the web view activity.
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("SNS_TYPE", snsType)
            putExtra("SECTION_TYPE", sectionType)
        }

        // A supplied launcher takes precedence, so the caller receives the activity result;
        // otherwise the page is started without a result.
        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * Opens the dormant-target page only for a non-empty URL and a live Activity; the callback
     * runs only in that case, so callers get no signal otherwise.
     */
    internal fun onLoginDormTarget(
        context: Context,
        url: String?,
        callback: () -> Unit
    ) {
        if (!url.isNullOrEmpty() && context is Activity && !context.isFinishing) {
            val intent = Intent(context, OpenIdWebViewActivity::class.java).apply {
                putExtra("url", url)
            }

            context.startActivity(intent)
            callback()
        }
    }

    /**
     * Handles the dormant-target URL from an OTP login; an empty URL does nothing. For a live
     * Activity it sends a login_fail_1000 event and clears the popups. If that Activity is the web
     * view itself, it is finished with RESULT_CANCELED before the new page opens.
     */
    private fun onLoginSyncDormTarget(
        context: Context?,
        dormTargetUrl: String?
    ) {
        if (!dormTargetUrl.isNullOrEmpty()) {
            if (context is Activity && !context.isFinishing) {
                // 로그인 타겟 URL 분기처리
                getInterface(context)?.sendKibanaActionEvent(
                    context,
                    "login",
                    "login_fail_1000"
                )

                WebViewPopupManager.getInstance().clear()
                if (context is OpenIdWebViewActivity) {
                    context.setResult(Activity.RESULT_CANCELED)
                    context.finish()
                }
            }

            // The dormant page opens even when the context is not a live Activity, then in a new task.
            val intent = Intent(context, OpenIdWebViewActivity::class.java).apply {
                putExtra("url", dormTargetUrl)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context?.startActivity(intent)
            // Also clears the OTP login flag, which the caller clears again afterwards.
            OpenIdConfig.IS_OPENID_LOGIN = false
        }
    }

    private fun setAppInfo(context: Context?, appInfo: String?) {
        OpenIdTokenPref.setAppInfo(context, appInfo)
    }

    /**
     * 자동 로그인(장기로그인) 여부를 설정하는 API
     * @param context 컨텍스트
     * @param agreeAutoLogin 자동 로그인 여부
     */
    @JvmStatic
    fun setAutoLoginAgreeFlag(context: Context?, agreeAutoLogin: Boolean) {
        // Persisted so that OTP logins and the logout log lines read the same flag later.
        OpenIdTokenPref.setAgreeAutoLogin(context, agreeAutoLogin)
        OpenIdLogUtil.d("자동 로그인 사용 :: $agreeAutoLogin")
    }

    private fun setDeviceId(context: Context?, deviceId: String?) {
        OpenIdTokenPref.setDeviceId(context, deviceId)
    }

    /**
     * 아이디 찾기 화면 Open
     * @param activity 컨텍스트
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun startInterparkFindIdWebView(activity: Activity?, activityResultLauncher: ActivityResultLauncher<Intent>?) {
        // The action event is sent before the page opens, whether or not a launcher is given.
        getInterface(activity)?.sendKibanaActionEvent(activity, "login", "find_id")
        val url = OpenIdConfig.INTERPARK_FIND_ID
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("url", url)
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * 비밀번호 찾기 화면 Open
     * @param activity 컨텍스트
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun startInterparkFindPasswordWebView(activity: Activity?, activityResultLauncher: ActivityResultLauncher<Intent>?) {
        // Same flow as the find-id page, with the password-search URL and its own event name.
        getInterface(activity)?.sendKibanaActionEvent(activity, "login", "find_pw")
        val url = OpenIdConfig.INTERPARK_FIND_PASSWORD
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("url", url)
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * 회원가입 화면 Open
     * @param activity 컨텍스트
     * @param sectionType 기획전 회원가입시 기획전 코드
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun startInterparkJoinWebView(
        activity: Activity?,
        sectionType: String?,
        activityResultLauncher: ActivityResultLauncher<Intent>?,
    ) {
        getInterface(activity)?.sendKibanaActionEvent(activity, "login", "memberjoin")
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            // Sign-up passes SNS type "00" and no URL, leaving the activity to choose its page
            // from the extras.
            putExtra("SNS_TYPE", "00")
            putExtra("SECTION_TYPE", sectionType)
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * 회원정보 수정 웹뷰 화면 Open
     * @param activity 컨텍스트
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun startMemberInfoEdit(activity: Activity?, activityResultLauncher: ActivityResultLauncher<Intent>?) {
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("url", OpenIdConfig.MEMBER_INFO_EDIT)
            // The member edit and withdraw pages pass SNS type "01" together with an explicit URL.
            putExtra("SNS_TYPE", "01")
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * 회원탈퇴 웹뷰 화면 Open
     * @param activity 컨텍스트
     * @param activityResultLauncher Built-inActivityResultLauncher
     */
    @JvmStatic
    fun startMemberWithdraw(activity: Activity?, activityResultLauncher: ActivityResultLauncher<Intent>?) {
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("url", OpenIdConfig.MEMBER_WITHDRAW)
            putExtra("SNS_TYPE", "01")
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    private fun tokenLogout(context: Context, idToken: String, listener: InterparkAPIListener?) {
        // An empty token reports 1003 without any request.
        if (idToken.isEmpty()) listener?.onFailed(1003)
        else {
            val jsonObject = JsonObject().apply {
                addProperty("idToken", idToken)
            }
            // Always the configured host; unlike the login calls, no mock URL is consulted.
            val url = OpenIdConfig.apisHost
            NetworkManager.getRetrofitBuilder()
                .baseUrl(url)
                .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_JSON, null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OpenIdApiInterface::class.java)
                .logout(
                    appInfo = getOpenIdAppInfo(getAppInfo(context)),
                    parameter = jsonObject
                )
                .enqueue(TokenLogoutCallback(listener))
        }
    }

    /**
     * 웹뷰 페이지 오픈
     * @param activity 컨텍스트
     */
    @JvmStatic
    fun useOpenIdWebView(activity: Activity?, url: String?, activityResultLauncher: ActivityResultLauncher<Intent>? = null) {
        val intent = Intent(activity, OpenIdWebViewActivity::class.java).apply {
            putExtra("url", url)
        }

        if (activityResultLauncher != null) {
            activityResultLauncher.launch(intent)
        } else {
            // Without a launcher the page starts with request code 102, so its result arrives in
            // the calling activity's onActivityResult.
            activity?.startActivityForResult(intent, 102)
        }
    }

    /**
     * Stored app info first, then the host interface's value, else an empty string.
     */
    internal fun getAppInfo(context: Context?): String {
        return OpenIdTokenPref.getAppInfo(context).let {
            if (it.isNotEmpty()) it else {
                getInterface(context)?.getAppInfo(context) ?: ""
            }
        }
    }

    private fun interparkMarketingAgree(
        marketingYn: String,
        agreeYn: String?,
        nextAction: String,
        listener: InterparkMarketingAgreeListener?
    ) {
        // The member number sent is member.serverSeedEncryptedNo; this request goes to
        // OpenIdConfig.incorpHost with an XML converter, unlike the JSON calls elsewhere.
        val memNo = member.serverSeedEncryptedNo
        OpenIdLogUtil.i("nextAction = $nextAction")
        val retApi = NetworkManager.getRetrofitBuilder()
            .baseUrl(OpenIdConfig.incorpHost)
            .addConverterFactory(NetworkManager.getConverter(ConvertType.CONVERT_TYPE_XML, null))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(OpenIdApiInterface::class.java)
        // A null or empty agreeYn selects the overload without that parameter; both variants send
        // the same fixed site, API, parser and output values.
        val call = if (agreeYn.isNullOrEmpty()) {
            retApi.getMarkingAgreeSelect(
                siteGb = "save",
                apiType = "90",
                parserType = "YYYY",
                outputType = "xml",
                memNo = memNo,
                marketingYn = marketingYn,
                nextAction = nextAction
            )
        } else {
            retApi.getMarkingAgreeSelect(
                siteGb = "save",
                apiType = "90",
                parserType = "YYYY",
                outputType = "xml",
                memNo = memNo,
                marketingYn = marketingYn,
                agreeYn = agreeYn,
                nextAction = nextAction
            )
        }

        call.enqueue(InterparkMarketingAgreeCallback(listener))
    }

    /**
     * The password login ends here; the login callback class handles the response with the context
     * and listener.
     */
    private fun interparkLogin(
        context: Context?,
        call: Call<OpenIdTokenResponse>,
        listener: InterparkAPIListener?
    ) {
        call.enqueue(InterparkLoginCallback(context, listener))
    }
}
