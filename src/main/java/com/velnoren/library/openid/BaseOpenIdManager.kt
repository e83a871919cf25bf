/*
 * Manages the signed-in OpenID member for an Android app. It decodes an ID token's payload,
 * decrypts its fields with the security digest's seed keys and builds an OpenIdMember that
 * includes a pipe-separated cookie string. The member object is shared state: isLoggedIn,
 * getUserName and getUserInfo read its idToken, while the setMemberInfo overloads and clearMember
 * replace or change it and keep the stored token and marketing-consent preference in step. A
 * token-based setup runs getPayload, then field decryption, then getCookieValue. A response-based
 * update merges non-empty server fields, saves the token on an IO coroutine and then calls back on
 * the main thread.
 */
package com.velnoren.library.openid

import android.content.Context
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.retrofit.ConvertType
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import com.velnoren.library.openid.token.OpenIdApiInterface
import com.velnoren.library.openid.token.OpenIdClientId
import com.velnoren.library.openid.token.OpenIdJWTUtil
import com.velnoren.library.openid.token.OpenIdOsTp
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdMember
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.token.model.TokenPayload
import com.velnoren.library.openid.token.model.UserInfo
import com.velnoren.library.openid.util.OpenIdLogUtil
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * OpenID 관리자의 기본 기능을 제공하는 베이스 클래스
 * 토큰 관리, 멤버 정보 관리, 유틸리티 기능을 담당
 */
open class BaseOpenIdManager {
    /** OpenID 클라이언트 ID (기본값: SHOP_APP) */
    var clientId: OpenIdClientId = OpenIdClientId.SHOP_APP

    /** 현재 로그인된 멤버 정보 */
    var member: OpenIdMember = OpenIdMember()
        private set

    /** 디버그 로그 출력 여부 */
    var isShowLog: Boolean = true

    /**
     * ID 토큰에서 쿠키값 추출
     * @param context 컨텍스트
     * @param idToken ID 토큰
     * @return 추출된 쿠키 문자열
     */
    private fun getCookieValue(context: Context?, idToken: String): String {
        // A missing or unparsable payload gives null here, so the raw ID token is returned instead
        // of a cookie string.
        val payload = getPayload(idToken)
        // Only a non-empty set_cookies claim is decrypted (cookie seed key, EUC-KR by default) and
        // expanded; an empty claim also falls back to returning the token itself.
        return payload?.set_cookies?.takeIf { it.isNotEmpty() }?.let {
            getCookieValues(context, idToken, decrypt(it))
        } ?: idToken
    }

    /**
     * JSON 문자열을 쿠키값 형태로 변환
     */
    private fun getCookieValues(context: Context?, idToken: String, jsonString: String): String {
        var cookieValues = ""
        try {
            // Each JSON entry becomes key=value with quotes stripped, joined by "|". For example,
            // {"a":"1","b":2} gives "a=1|b=2". A parse failure is only printed, and whatever was
            // built so far is kept.
            Gson().fromJson(jsonString, JsonObject::class.java).entrySet().forEach { cookie ->
                if (cookieValues.isNotEmpty()) cookieValues += "|"
                cookieValues += "${cookie.key}=${cookie.value.toString().replace("\"", "")}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The app info is appended only when non-empty. Its own "|" characters are replaced with
        // "@@" so they cannot be read as cookie separators.
        OpenIdManager.getAppInfo(context).takeIf { it.isNotEmpty() }?.let {
            cookieValues += "|${OpenIdConfig.CookieKey.APP_INFO.key}=${it.replace("|", "@@")}"
            OpenIdLogUtil.d("getCookieValues appInfo = $it")
        }

        // The ID token entry always comes last, so the result is never empty even when no cookies
        // were parsed.
        return "$cookieValues|${OpenIdConfig.CookieKey.ID_TOKEN.key}=$idToken".also {
            OpenIdLogUtil.d("getCookieValues cookieValues = $it")
        }
    }

    /**
     * 사용자 정보 조회 API 호출
     * @param context 컨텍스트
     * @param complete 콜백 함수
     */
    private fun getUserInfo(context: Context?, complete: (UserInfo?) -> Unit) {
        // Every early exit still invokes complete with null, so callers always get exactly one
        // answer from these checks.
        if (!isLoggedIn()) return complete(null)

        val idToken = member.idToken.takeIf { !it.isNullOrEmpty() }?.also {
            OpenIdLogUtil.i("member not null")
        } ?: OpenIdTokenPref.getCurrentIdToken(context, "getUserInfo").takeIf { it.isNotEmpty() }?.also {
            setMemberInfo(context, it)
            OpenIdLogUtil.i("member null")
        }

        // The token comes from the in-memory member first. The stored preference is read only when
        // that is empty, and in that case the member is rebuilt from it.
        if (idToken.isNullOrEmpty()) return complete(null)

        // The stored access token is encrypted with the cookie seed key and must be decrypted
        // before it can be sent as a Bearer credential; without one, no request is made.
        val accessToken = member.accessToken?.takeIf { it.isNotEmpty() }?.let {
            decrypt(it)
        } ?: return complete(null)

        val convertType: Converter.Factory = NetworkManager.getConverter(
            ConvertType.CONVERT_TYPE_JSON, null
        )
        // A new Retrofit service is built on every call, with the JSON converter and the RxJava2
        // adapter, against the OpenID API host.
        val retrofitBuilder = NetworkManager.getRetrofitBuilder()
            .baseUrl(OpenIdConfig.apisHost)
            .addConverterFactory(convertType)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(OpenIdApiInterface::class.java)
        retrofitBuilder
            .getUserInfo("Bearer $accessToken", getOpenIdAppInfo(OpenIdManager.getAppInfo(context)), idToken)
            .enqueue(object : Callback<UserInfo> {
                override fun onFailure(call: Call<UserInfo>, t: Throwable) {
                    t.printStackTrace()
                    complete.invoke(null)
                }

                override fun onResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                    // Both a non-2xx status and an empty body are reported as null rather than as
                    // a partial UserInfo.
                    if (!response.isSuccessful() || response.body() == null) {
                        complete.invoke(null)
                        return
                    }
                    // The returned name is encrypted, so it is decrypted here; a missing or empty
                    // name becomes an empty string.
                    val info = UserInfo(
                        response.body()?.name?.takeIf { it.isNotEmpty() }?.let {
                            decrypt(it)
                        } ?: "")
                    complete.invoke(info)
                }
            })
    }

    /**
     * 암호화된 데이터를 다른 키로 재암호화
     * @param data 암호화된 데이터
     * @param beforeKey 이전 키
     * @param afterKey 새 키
     * @param charSet 문자셋
     * @return 재암호화된 데이터
     */
    fun changeEncrypt(data: String, beforeKey: String = OpenIdSecurityDigest.COOKEY_SEED_KEY, afterKey: String = OpenIdSecurityDigest.SERVER_SEED_KEY, charSet: String = Charsets.UTF_8.name()): String {
        // The value is decrypted with beforeKey as UTF-8, then encrypted again with afterKey in
        // the given charset. By default this moves a value from the cookie seed key to the server
        // seed key.
        return encrypt(decrypt(data, beforeKey, Charsets.UTF_8.name()), afterKey, charSet)
    }

    /**
     * 멤버 정보 초기화
     * @param context 컨텍스트
     * @param isInit 초기화 여부
     */
    protected fun clearMember(context: Context?, isInit: Boolean = false) {
        // Besides resetting the in-memory member for the current client and flavor, the stored ID
        // token and the marketing-consent flag are wiped. After this, hasIdToken returns false.
        member.clear(clientId, getFlavorName(context))
        OpenIdTokenPref.removeIdToken(context, "clearMember")
        OpenIdTokenPref.setMemberMarketingAgreeYn(context, "")

        OpenIdLogUtil.d("member = $member")
        OpenIdLogUtil.d("idToken = ${OpenIdTokenPref.getCurrentIdToken(context, "clearMember")}")
    }

    /**
     * 암호화된 데이터 복호화
     */
    fun decrypt(data: String, key: String = OpenIdSecurityDigest.COOKEY_SEED_KEY, charSet: String = "EUC-KR"): String {
        return OpenIdSecurityDigest.decrypt(data, key, Charset.forName(charSet))
    }

    /**
     * 데이터 암호화
     */
    fun encrypt(data: String, key: String = OpenIdSecurityDigest.COOKEY_SEED_KEY, charSet: String = "EUC-KR"): String {
        return OpenIdSecurityDigest.encrypt(data, key, Charset.forName(charSet))
    }

    /**
     * 암호화된 데이터 복호화 (암호화 방식 지정 가능)
     */
    fun decrypt(
            data: String,
            key: String = OpenIdSecurityDigest.COOKEY_SEED_KEY,
            charSet: String = "EUC-KR",
            base64Flag: Int = Base64.NO_PADDING,
            isLineFeedRemove: Boolean = true
    ): String {
        // If decoding with the requested charset throws, the same data is decoded again as UTF-8.
        // An error from that second attempt reaches the caller.
        return try {
            OpenIdSecurityDigest.decrypt(data, key, Charset.forName(charSet), base64Flag, isLineFeedRemove)
        } catch (e: Exception) {
            OpenIdSecurityDigest.decrypt(data, key, Charset.forName(Charsets.UTF_8.name()), base64Flag, isLineFeedRemove)
        }
    }

    /**
     * 데이터 암호화 (줄바꿈 제거 여부 지정 가능)
     */
    fun encrypt(data: String, key: String = OpenIdSecurityDigest.COOKEY_SEED_KEY, charSet: String = "EUC-KR", isLineFeedRemove: Boolean = true): String {
        // Same fallback as the decrypt overload above: on an exception with the requested charset,
        // encoding is repeated with UTF-8.
        return try {
            OpenIdSecurityDigest.encrypt(data, key, Charset.forName(charSet), isLineFeedRemove)
        } catch (e: Exception) {
            OpenIdSecurityDigest.encrypt(data, key, Charset.forName(Charsets.UTF_8.name()), isLineFeedRemove)
        }
    }

    /**
     * 로그인 요청 파라미터 생성
     */
    protected fun genLoginParameter(
        id: String,
        pwd: String,
            clientId: String,
            pcId: String,
        agreeAutoLogin: Boolean?,
        cpth: String,
        captchaText: String
    ): JsonObject {
        return JsonObject().apply {
            addProperty("memId", id)
            addProperty("memPwd", pwd)
            addProperty("clientId", clientId)
            addProperty("osTp", OpenIdOsTp.OS_APP.tp)
            addProperty("pcId", pcId)
            addProperty("retUrl", "")
            // autoLoginYn is sent only when the caller gave an answer. A null leaves the key out
            // entirely instead of sending "N".
            agreeAutoLogin?.let { agree ->
                addProperty("autoLoginYn", if (agree) "Y" else "N")
            }
            addProperty("cpth", cpth)
            addProperty("captchaText", captchaText)
        }
    }

    /**
     * OTP 로그인 요청 파라미터 생성
     */
    protected fun genOtpLoginParameter(otp: String, snsTp: String, clientId: String, pcId: String, agreeAutoLogin: Boolean?): JsonObject {
        return JsonObject().apply {
            addProperty("otp", otp)
            addProperty("snsTp", snsTp)
            addProperty("clientId", clientId)
            addProperty("osTp", OpenIdOsTp.OS_APP.tp)
            addProperty("pcId", pcId)
            addProperty("retUrl", "")
            agreeAutoLogin?.let { agree ->
                addProperty("autoLoginYn", if (agree) "Y" else "N")
            }
        }
    }

    /**
     * 특정 키로 데이터 암호화
     */
    protected fun getChangeEncrypt(data: String): String? {
        // The value is moved from the app seed key to the request-parameter seed key. An empty
        // result is turned into null so callers can tell that nothing usable came back.
        return changeEncrypt(data = data,
                beforeKey = OpenIdSecurityDigest.APP_SEED_KEY,
                afterKey = OpenIdSecurityDigest.REQ_PARAM_SEED_KEY,
                charSet = "EUC-KR"
        ).takeIf { it.isNotEmpty() }
    }

    /**
     * 앱 플레이버명 추출
     */
    fun getFlavorName(context: Context?): String {
        var name = ""
        try {
            // The client's package name is removed from the app's package name and the dots are
            // stripped. For example, "com.x.app.dev" minus "com.x.app" leaves ".dev", which gives
            // "dev". A null context or an identical package gives "".
            name = OpenIdManager.clientId.packageName.let { suffix ->
                context?.packageName
                    ?.replace(suffix, "")
                    ?.takeIf { it.isNotEmpty() }
                    ?.replace(".", "")
            } ?: ""
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return name
    }

    /**
     * 로그인 데이터 생성
     */
    internal fun getLoginData(context: Context?, idToken: String?, payload: TokenPayload): OpenIdMember? {
        // A null token gives null. Otherwise the member is built from the already-parsed payload,
        // and the mno claim is used for both encrypted-number fields.
        return idToken?.let {
            val cookieValue = getCookieValue(context, it)
            OpenIdMember(
                id = payload.sub?.let { decrypt(it) } ?: "",
                name = payload.nm?.let { decrypt(it) } ?: "",
                cookieSeedEncryptedNo = payload.mno ?: "",
                cookieSeedTempGuestEncrypted = payload.mno ?: "",
                cookieVal = cookieValue,
                accessToken = payload.access_token,
                idToken = idToken,
                appId = clientId,
                appFlavorName = getFlavorName(context)
            )
        }
    }

    /**
     * ID 토큰에서 멤버 번호 추출
     */
    internal fun getMemNoFromIdToken(idToken: String): String {
        // A token without a readable payload or mno claim gives "", because getServerSeedMemNo
        // returns "" for empty input.
        return getServerSeedMemNo(getPayload(idToken)?.mno ?: "")
    }

    /**
     * OpenID API 요청용 앱 정보 생성
     */
    protected fun getOpenIdAppInfo(appInfo: String): String {
        // 치환 결과는 사용되지 않음
        appInfo.replace("@@", "|")
        // Only the first six "|" fields are kept, and the device manufacturer is added as the last
        // field. For example, "a|b|c|d|e|f|g" becomes "a|b|c|d|e|f|" followed by the manufacturer;
        // shorter inputs are kept whole.
        return appInfo.split("|").take(6).joinToString("|") + "|" + Build.MANUFACTURER
    }

    /**
     * ID 토큰에서 페이로드 추출
     */
    internal fun getPayload(idToken: String?): TokenPayload? {
        // A null or empty token, and any exception while splitting, decoding or mapping the JWT
        // body, both give null. Callers must handle a missing payload.
        if (idToken.isNullOrEmpty()) return null

        return try {
            val body = OpenIdJWTUtil.getBody(idToken)
            val json = OpenIdJWTUtil.getJson(body)
            OpenIdJWTUtil.getTokenPayload(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 요청 사이트 코드 조회
     */
    protected fun getReqSite(): String {
        return when(this.clientId) {
            OpenIdClientId.SHOP_APP -> {
                "20" // 쇼핑몰 (SHOP)
            }
            OpenIdClientId.BOOK_APP -> {
                "30" // 도서 (BOOK)
            }
            OpenIdClientId.PET_APP -> {
                "22" // 펫샵 (PET)
            }
            // For the sample app, the code is chosen by comparing the client id with the book and
            // pet ids, and defaults to the shop code.
            OpenIdClientId.OPENID_SAMPLE_APP -> {
                when(clientId.id) {
                    OpenIdClientId.BOOK_APP.id -> {
                        "30" // 도서 (BOOK)
                    }
                    OpenIdClientId.PET_APP.id -> {
                        "22" // 펫샵 (PET)
                    }
                    else -> {
                        "20" // 쇼핑몰 (SHOP)
                    }
                }
            }
        }
    }

    /**
     * 멤버 번호를 서버용 시드로 변환
     */
    fun getServerSeedMemNo(memNo: String): String {
        return try {
            // An empty number gives "" without calling the cipher. Any exception in re-encryption
            // or encoding also gives "".
            if (memNo.isEmpty()) {
                ""
            } else {
                // The number is re-encrypted from the cookie key to the server key, newlines are
                // removed, and the result is URL-encoded as UTF-8 so it can be placed in a query
                // or cookie.
                URLEncoder.encode(
                        changeEncrypt(memNo, OpenIdSecurityDigest.COOKEY_SEED_KEY, OpenIdSecurityDigest.SERVER_SEED_KEY).replace("\n", ""),
                        Charsets.UTF_8.name()).trim()
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 사용자 이름 조회
     */
    fun getUserName(context: Context?, name: (String) -> Unit) {
        if (!isLoggedIn()) {
            name.invoke("")
            return
        }

        // A cached name is returned at once without a network call. Otherwise the name is fetched,
        // cached on the member and then passed on; if the lookup gives no name, the callback is
        // not called.
        if (this.member.name.isNotEmpty()) {
            name.invoke(this.member.name)
            return
        }

        getUserInfo(context) { info ->
            info?.let {
                it.name?.takeIf { it.isNotEmpty() }?.let { userName ->
                    this.member.name = userName
                    name.invoke(member.name)
                }
            }
        }
    }

    /**
     * ID 토큰 존재 여부 확인
     */
    fun hasIdToken(context: Context?): Boolean {
        // This checks the stored preference, not the in-memory member, so it can be true before
        // setMemberInfo has run. A null context gives false.
        return context?.let {
            OpenIdTokenPref.getCurrentIdToken(it, "hasIdToken").isNotEmpty()
        } ?: false
    }

    /**
     * 자동 로그인 동의 여부 확인
     */
    fun isAgreeAutoLogin(context: Context?): Boolean {
        return OpenIdTokenPref.isAgreeAutoLogin(context)
    }

    /**
     * 로그인 상태 확인
     */
    fun isLoggedIn(): Boolean {
        // Login state depends only on the in-memory member's ID token, so it is false until a
        // setMemberInfo overload has set one.
        return !member.idToken.isNullOrEmpty()
    }

    /**
     * ID 토큰에서 사용자 정보 추출 및 멤버 정보 설정
     */
    protected fun setMemberInfo(context: Context?, idToken: String) {
        // An empty token is treated as a logout and clears both the member and the stored
        // preferences.
        if (idToken.isEmpty()) {
            clearMember(context, true)
        } else {
            val payload = getPayload(idToken)
            // Missing sub or nm claims are passed to decrypt as empty strings.
            val memNo = decrypt(payload?.sub ?: "")
            val name = decrypt(payload?.nm ?: "")
            val cookieSeedEncryptedNo = payload?.mno ?: ""
            val cookieValue = getCookieValue(context, idToken)
            val cookieSeedTempGuestEncrypted = payload?.mno ?: ""
            // Marketing consent is not in the token, so it is read from preferences and kept
            // across token refreshes.
            val marketingYn = OpenIdTokenPref.getMemberMarketingAgreeYn(context)
            val accessToken = payload?.access_token
            member = OpenIdMember(
                id = memNo,
                name = name,
                cookieSeedEncryptedNo = cookieSeedEncryptedNo,
                cookieSeedTempGuestEncrypted = cookieSeedTempGuestEncrypted,
                cookieVal = cookieValue,
                marketingYn = marketingYn,
                accessToken = accessToken,
                idToken = idToken,
                appId = clientId,
                appFlavorName = getFlavorName(context)
            )
            OpenIdLogUtil.d("init setMemberInfo :: $member")
        }
    }

    /**
     * 멤버 정보 업데이트 및 토큰 저장
     */
    internal fun setMemberInfo(context: Context?, isUpdate: Boolean, response: OpenIdResponse, idToken: String?, next: (OpenIdMember) -> Unit) {
        // A fresh login clears everything first. An update keeps existing fields and overwrites
        // only those the response provides.
        if (!isUpdate) {
            clearMember(context)
        }

        member.idToken = idToken
        // Each field is replaced only when the response value is non-empty, so blanks from the
        // server never erase known data. appId is the exception: it is replaced whenever it is
        // non-null.
        response.member?.accessToken?.takeIf { it.isNotEmpty() }?.let { member.accessToken = it }
        response.member?.id?.takeIf { it.isNotEmpty() }?.let { member.id = it }
        var isUpdateName = false
        response.member?.name?.takeIf { it.isNotEmpty() }?.let { member.name = it; isUpdateName = true }
        // On an update that brought no name, the name is filled in later through the callback.
        // next may therefore run before the name is set.
        if (!isUpdateName && isUpdate) {
            getUserName(context) { member.name = it }
        }
        response.member?.cookieSeedEncryptedNo?.takeIf { it.isNotEmpty() }?.let { member.cookieSeedEncryptedNo = it}
        response.member?.cookieSeedTempGuestEncrypted?.takeIf { it.isNotEmpty() }?.let { member.cookieSeedTempGuestEncrypted = it }
        response.member?.cookieVal?.takeIf { it.isNotEmpty() }?.let { member.cookieVal = it}
        response.member?.marketingYn?.takeIf { it.isNotEmpty() }?.let {
            member.marketingYn = it
            OpenIdTokenPref.setMemberMarketingAgreeYn(context, it)
        }
        response.member?.appId?.let { member.appId = it }
        response.member?.appFlavorName?.takeIf { it.isNotEmpty() }?.let { member.appFlavorName = it }

        OpenIdLogUtil.i("유저 정보 갱신!! :: $member")


        // With no token, nothing is saved and next runs at once on the caller's thread.
        if (idToken.isNullOrEmpty()) {
            next.invoke(member)
        } else {
            // The token is written off the main thread, and next runs on Main only after that
            // write, so callers can rely on hasIdToken being true.
            CoroutineScope(Dispatchers.IO).launch {
                OpenIdTokenPref.setCurrentIdToken(context, idToken, "setMemberInfo")
                OpenIdLogUtil.d(":::::::::::::::: 로그인 토큰 저장 완료 ::::::::::::::::")
                withContext(Dispatchers.Main) {
                    next.invoke(member)
                }
            }
        }
    }
}
