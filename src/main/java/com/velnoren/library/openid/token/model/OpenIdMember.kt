package com.velnoren.library.openid.token.model

import com.velnoren.library.openid.BaseOpenIdManager
import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.token.OpenIdClientId
import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 회원정보
 *
 *
 * @param id 아이디
 * @param name 이름
 * @param cookieSeedEncryptedNo 사용자 고유번호
 * @param cookieSeedTempGuestEncrypted 사용자 고유번호(가변)
 * @param cookieVal Set-Cookie: 에 들어있는 값
 * @param marketingYn 마케팅동의 여부
 * @param accessToken access_token
 * @param idToken id_token
 * @param appId BOT openId 앱ID
 * @param appFlavorName 빌드 Flavor 명
 */
data class OpenIdMember(

    /**
     * 사용자 아이디
     */
    var id    : String = "",

    /**
     * 사용자 명
     */
    var name  : String = "",

    /**
     * 사용자 고유번호 (암호화된 값)
     */
    var cookieSeedEncryptedNo: String = "",

    /**
     * 사용자 고유번호 (가변고유번호)
     */
    var cookieSeedTempGuestEncrypted: String = "",

    /**
     * Set-Cookie: 에 들어있는 값
     *
     * '|' 로 구분된 key=value 목록
     */
    var cookieVal         : String = "",

    /**
     * 마케팅동의 여부
     */
    var marketingYn       : String? = null,

    /**
     * トークン
     */
    var accessToken       : String? = null,

    /**
     * トークン
     */
    var idToken           : String? = null,

    /**
     * BOT openId 앱ID
     */
    var appId             : OpenIdClientId? = null,

    /**
     * 빌드 Flavor 명
     */
    var appFlavorName     : String? = null
) : Serializable {

    companion object {

        fun String?.decoded(): String {
            // A null receiver is treated as an empty string, and the result is trimmed, so these
            // helpers never return null.
            return URLDecoder.decode(this ?: "", "UTF-8").trim()
        }

        fun String?.encoded(): String {
            return URLEncoder.encode(this ?: "", "UTF-8").trim()
        }
    }

    /**
     * 회원 데이터 초기화
     */
    fun clear(appId: OpenIdClientId?, appFlavorName: String?) {
        // Every member field is reset, but the app id and flavor are replaced with the caller's
        // values rather than nulled.
        id                         = ""
        name                       = ""
        cookieSeedEncryptedNo      = ""
        cookieSeedTempGuestEncrypted    = ""
        cookieVal                  = ""
        marketingYn                = null
        accessToken                = null
        idToken                    = null
        this.appId                 = appId
        this.appFlavorName         = appFlavorName

    }

    fun getAppName(): String {
        val name: String = appId?.appNameKr ?: ""
        val flavor: String = if (appFlavorName == "prod") "(운영)" else if (appFlavorName == "dev") "(개발)" else ""

        // For example, appNameKr "A" with flavor "prod" gives "샘플샵 A(운영)", and no name with "dev"
        // gives "샘플샵(개발)".
        return if (name.isNotEmpty()) "샘플샵 $name$flavor" else "샘플샵$flavor"
    }

    /**
     * SNO 조회
     */
    fun getInterparkSNO(): String {
        // The first '|' entry whose key starts with the SNO key wins. Only the text between its
        // first and second '=' is used.
        return cookieVal.split("|")
            .firstOrNull {
                it.startsWith(OpenIdConfig.CookieKey.INTERPARK_SNO.key)
            }
            ?.split("=")
            ?.getOrNull(1)
            ?.decoded()
            ?.let {
                // A missing entry or an empty decoded value yields "" without calling decrypt.
                if (it.isNotEmpty()) BaseOpenIdManager().decrypt(it) else null
            }
            ?: ""
    }

    /**
     * 비가변 쿠키 고유번호 조회
     */
    fun getNonSeedMemberNo(): String {
        return BaseOpenIdManager().decrypt(cookieSeedEncryptedNo)
    }

    /**
     * 비가변 쿠키 TEMP_GUEST 조회
     */
    fun getNonSeedTempGuest(): String {
        // Unlike cookieSeedEncryptedNo, this stored value is URL-decoded before decryption.
        return BaseOpenIdManager().decrypt(cookieSeedTempGuestEncrypted.decoded())
    }

    /**
     * 가변 쿠키 시드 고유번호 조회
     */
    val serverSeedEncryptedNo: String
        get() = BaseOpenIdManager().getServerSeedMemNo(cookieSeedEncryptedNo).decoded()

    /**
     * TEMP_GUEST 번호
     */
    fun getTempInterparkGuest(): String {
        // The Set-Cookie value comes back still URL-encoded, so the stored fallback is encoded to
        // return the same form.
        return getTempInterparkGuestFromSetCookies()?.takeIf { it.isNotEmpty() } ?: cookieSeedTempGuestEncrypted.encoded()
    }

    /**
     * TEMP_GUEST 번호 (Set-Cookie 값에서 추출)
     */
    fun getTempInterparkGuestFromSetCookies(): String? {
        return cookieVal.split("|")
            .firstOrNull { it.startsWith(OpenIdConfig.CookieKey.TEMP_INTERPARK_GUEST.key) }
            ?.split("=")
            ?.getOrNull(1)
    }

    /**
     * Building this string runs decryption and server-seed lookups each time it is called.
     */
    override fun toString(): String {
        return buildString {
            append("OpenIdMember(")
            append("appId='$appId', ")
            append("appFlavorName='$appFlavorName', ")
            append("id='$id', ")
            append("name='$name', ")
            append("no='${getNonSeedMemberNo()}', ")
            append("cookieSeedEncryptedNo='$cookieSeedEncryptedNo', ")
            append("serverSeedEncryptedNo='$serverSeedEncryptedNo', ")
            append("sampleshopTempGuest='${getTempInterparkGuest()}', ")
            append("marketingYn=$marketingYn, ")
            append("cookieVal='$cookieVal', ")
            append("appName='${getAppName()}'")
            append(")")

        }
    }

}
