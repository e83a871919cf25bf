package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.idToken
import com.velnoren.library.openid.security.OpenIdSecurityDigest
import java.awt.Color
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Stand-in for the sign-in server (OpenIdConfig.apisHost of every build option; the calls of
 * OpenIdApiInterface and OpenIdManager.getCaptcha). A plain stand-in, not a sign-in service: it
 * knows no passwords and answers success in the shape the library reads. It keeps the members it
 * has seen, the captchas, OTPs and id tokens it issued. An id token carries the member the request
 * named, its claims SEED-encrypted with the library's own keys (OpenIdSecurityDigest), so that the
 * library's decoding runs.
 *
 * - GET /cpt: a captcha image (its digits drawn in segments) and the q_cpth cookie.
 * - POST /api/external/login: memId (REQ_PARAM seed) names the member; "04" without a cpth for a
 *   member in captchaRequired, "07" when the captcha text sent with a cpth is not that captcha's.
 * - GET /api/external/getLoginOtp?memNo= (REQ_PARAM seed): an OTP for a member it knows.
 * - POST /api/external/loginOtp: the member of an OTP it issued, once.
 * - POST /api/external/reissue: a new token for one it issued; "02" (expired) for any other.
 * - POST /api/external/logout: "00" and the token dropped; "01" (wrong token) for one it didn't issue.
 * - GET /oauth/v1/encrypted-userinfo: the member's name for the token and its access token.
 */
class SignInServer : StubServer {
    override val hosts = listOf("", "dev-", "stg-").map { "${it}shop-signapi.shopmall.example" }

    class Member(val id: String, val no: String)

    /** Member ids whose login must pass a captcha ("04" without one). */
    val captchaRequired: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val members = ConcurrentHashMap<String, Member>()
    private val captchas = ConcurrentHashMap<String, String>()
    private val otps = ConcurrentHashMap<String, Member>()
    /** Issued id token → its member and plain access token. */
    private val tokens = ConcurrentHashMap<String, Pair<Member, String>>()

    override fun handle(exchange: HttpExchange) {
        when (exchange.requestURI.path) {
            "/cpt" -> captcha(exchange)
            "/api/external/login" -> body(exchange).let { request ->
                val cpth = request["cpth"]?.asString.orEmpty()
                val id = OpenIdManager.decrypt(request["memId"].asString, OpenIdSecurityDigest.REQ_PARAM_SEED_KEY, "EUC-KR")
                if (cpth.isEmpty() && id in captchaRequired) {
                    reply(exchange, "04", "captcha")
                } else if (cpth.isNotEmpty() && captchas.remove(cpth) != request["captchaText"]?.asString) {
                    reply(exchange, "07", "captcha")
                } else {
                    reply(exchange, "00", "success", issue(members.computeIfAbsent(id) { Member(it, "%09d".format(members.size + 1)) }))
                }
            }
            "/api/external/getLoginOtp" -> {
                var memNo = params(exchange.requestURI.rawQuery).one("memNo").orEmpty()
                // The library URL-encodes the value itself before Retrofit encodes the query.
                while (memNo.contains('%')) memNo = URLDecoder.decode(memNo, "UTF-8")
                val no = OpenIdManager.decrypt(memNo, OpenIdSecurityDigest.REQ_PARAM_SEED_KEY, "UTF-8")
                val member = members.values.firstOrNull { it.no == no }
                sendJson(exchange, 200, JsonObject().apply {
                    if (member == null) {
                        addProperty("code", "99")
                        addProperty("message", "unknown member")
                    } else {
                        addProperty("code", "00")
                        addProperty("message", "success")
                        addProperty("otp", UUID.randomUUID().toString().also { otps[it] = member })
                    }
                })
            }
            "/api/external/loginOtp" -> {
                val member = otps.remove(body(exchange)["otp"]?.asString.orEmpty())
                if (member == null) reply(exchange, "99", "unknown otp") else reply(exchange, "00", "success", issue(member))
            }
            "/api/external/reissue" -> {
                val issued = tokens.remove(body(exchange)["idToken"]?.asString.orEmpty())
                if (issued == null) reply(exchange, "02", "expired") else reply(exchange, "00", "success", issue(issued.first))
            }
            "/api/external/logout" ->
                if (tokens.remove(body(exchange)["idToken"]?.asString.orEmpty()) == null) reply(exchange, "01", "wrong token")
                else reply(exchange, "00", "success")
            "/oauth/v1/encrypted-userinfo" -> {
                val issued = tokens[params(exchange.requestURI.rawQuery).one("idToken").orEmpty()]
                if (issued == null || exchange.requestHeaders.getFirst("Authorization") != "Bearer ${issued.second}") {
                    send(exchange, 401, "text/plain", ByteArray(0))
                } else {
                    sendJson(exchange, 200, JsonObject().apply { addProperty("mem_nm", OpenIdManager.encrypt(issued.first.id)) })
                }
            }
            else -> send(exchange, 404, "text/plain", ByteArray(0))
        }
    }

    /** The member an issued id token names, or null. */
    fun memberOf(idToken: String): Member? = tokens[idToken]?.first

    private fun body(exchange: HttpExchange) = JsonParser.parseString(bodyText(exchange)).asJsonObject

    private fun reply(exchange: HttpExchange, code: String, message: String, idToken: String? = null) =
        sendJson(exchange, 200, JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            idToken?.let { addProperty("idToken", it) }
        })

    /** An id token for the member; its name is its id (the stand-in keeps no other). */
    private fun issue(member: Member): String {
        val accessToken = UUID.randomUUID().toString()
        val sno = URLEncoder.encode(OpenIdManager.encrypt(member.no), "UTF-8")
        val cookies = JsonObject().apply {
            addProperty("q_interparkSNO", sno)
            addProperty("q_tempinterparkGUEST", sno)
        }
        val token = idToken(JsonObject().apply {
            addProperty("sub", OpenIdManager.encrypt(member.id))
            addProperty("nm", OpenIdManager.encrypt(member.id))
            addProperty("mno", OpenIdManager.encrypt(member.no))
            addProperty("access_token", OpenIdManager.encrypt(accessToken))
            addProperty("set_cookies", OpenIdManager.encrypt(cookies.toString()))
            addProperty("iat", System.currentTimeMillis() / 1000)
        })
        tokens[token] = member to accessToken
        return token
    }

    private fun captcha(exchange: HttpExchange) {
        val text = (1..5).map { Random.nextInt(10) }.joinToString("")
        val cpth = UUID.randomUUID().toString()
        captchas[cpth] = text
        exchange.responseHeaders.add("Set-Cookie", "q_cpth=\"$cpth\"; Path=/")
        send(exchange, 200, "image/png", png(20 + 24 * text.length, 48, 0xFFFFFF) { image ->
            image.createGraphics().apply {
                color = Color.BLACK
                text.forEachIndexed { i, digit ->
                    // Seven segments: top, upper right, lower right, bottom, lower left, upper left, middle.
                    val x = 14 + 24 * i
                    SEGMENTS[digit - '0'].forEachIndexed { s, on ->
                        if (on == '1') when (s) {
                            0 -> fillRect(x, 6, 14, 3); 1 -> fillRect(x + 12, 6, 3, 18)
                            2 -> fillRect(x + 12, 23, 3, 18); 3 -> fillRect(x, 39, 14, 3)
                            4 -> fillRect(x, 23, 3, 18); 5 -> fillRect(x, 6, 3, 18)
                            else -> fillRect(x, 22, 14, 3)
                        }
                    }
                }
                dispose()
            }
        })
    }

    /** The captcha's text, for a test that reads the image as a user would. */
    fun captchaText(cpth: String): String? = captchas[cpth]

    private companion object {
        val SEGMENTS = listOf("1111110", "0110000", "1101101", "1111001", "0110011", "1011011", "1011111", "1110000", "1111111", "1111011")
    }
}
