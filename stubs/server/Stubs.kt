package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Stand-ins for the app's servers, on this machine: http on 127.0.0.1:80 and https on 127.0.0.1:443,
 * both relayed to one JDK http server, which hands each request to the stand-in for its Host header. The host
 * names reach 127.0.0.1 through the JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file), and the
 * https certificate is the one stubs/cert.sh makes for those names (-Dstubs.keystore).
 */
object Stubs {
    val book = BookServer()
    val signIn = SignInServer()
    val notiCenter = NotiCenterServer()
    val eventLog = EventLogServer()

    private val hosts: Map<String, HttpHandler> =
        listOf(book, signIn, notiCenter, eventLog).flatMap { server -> server.hosts.map { it to server } }.toMap()

    /**
     * Starts the servers once per JVM. Each Robolectric sandbox loads its own copy of these classes:
     * the servers hand each request to the stand-ins of the sandbox that called start() last (kept
     * in the JVM's properties), so a test's changes to its stand-ins are the ones served.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        System.getProperties()["stubs.router"] = HttpHandler { exchange ->
            exchange.use {
                val host = it.requestHeaders.getFirst("Host")?.substringBefore(':')?.lowercase()
                val handler = hosts[host]
                if (handler == null) send(it, 404, "text/plain", "no stand-in for $host".toByteArray())
                else handler.handle(it)
            }
        }
        if (System.getProperty("stubs.started") != null) return
        val loopback = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))
        val router = HttpHandler { exchange -> (System.getProperties()["stubs.router"] as HttpHandler).handle(exchange) }
        // The JDK's server turns away a request line with a character that java.net.URI refuses (the
        // app sends a raw | in a query), so each port takes its connections itself and hands them to
        // this server with the request line percent-encoded.
        val plain = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/", router)
            executor = Executors.newCachedThreadPool()
            start()
        }
        front(ServerSocket(80, 50, loopback), plain.address.port)
        front(sslContext().serverSocketFactory.createServerSocket(443, 50, loopback), plain.address.port)
        System.setProperty("stubs.started", "true")
    }

    private fun front(server: ServerSocket, port: Int) = thread(isDaemon = true, name = "stubs-${server.localPort}") {
        while (true) {
            val client = server.accept()
            thread(isDaemon = true) { relay(client, Socket(server.inetAddress, port)) }
        }
    }

    /** One request per connection: its head goes on with the target encoded and Connection: close. */
    private fun relay(client: Socket, backend: Socket): Unit = client.use { backend.use {
        val input = BufferedInputStream(client.getInputStream())
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: return@use)
        val lines = head.removeSuffix("\r\n\r\n").split("\r\n")
        val (method, target, version) = lines[0].split(' ', limit = 3)
        val fixed = target.map { if (it in URI_CHARS) it.toString() else "%%%02X".format(it.code) }.joinToString("")
        val headers = lines.drop(1).filterNot { it.startsWith("Connection:", ignoreCase = true) }
        backend.getOutputStream().write((listOf("$method $fixed $version") + headers + "Connection: close" + "\r\n").joinToString("\r\n").toByteArray(Charsets.ISO_8859_1))
        thread(isDaemon = true) { runCatching { input.copyTo(backend.getOutputStream()) } }
        runCatching { backend.getInputStream().copyTo(client.getOutputStream()) }
        Unit
    } }

    private val URI_CHARS = (('A'..'Z') + ('a'..'z') + ('0'..'9') + "-._~:/?#[]@!$&'()*+,;=%".toList()).toSet()

    private fun sslContext(): SSLContext {
        // A Robolectric test swaps the JVM's security providers (Conscrypt on or off); this JSSE keeps its own.
        val crypto = BouncyCastleProvider()
        val jsse = BouncyCastleJsseProvider(crypto)
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12", crypto).apply {
            File(System.getProperty("stubs.keystore")).inputStream().use { load(it, password) }
        }
        val keys = KeyManagerFactory.getInstance("PKIX", jsse).apply { init(keyStore, password) }
        return SSLContext.getInstance("TLS", jsse).apply { init(keys.keyManagers, null, null) }
    }
}

/** A stand-in for the servers of some host names. */
interface StubServer : HttpHandler {
    val hosts: List<String>
}

private val gson = Gson()

internal fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
    exchange.responseHeaders.set("Content-Type", contentType)
    exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
}

internal fun sendJson(exchange: HttpExchange, status: Int, json: JsonElement) =
    send(exchange, status, "application/json; charset=UTF-8", gson.toJson(json).toByteArray())

internal fun bodyText(exchange: HttpExchange) = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

/** Form or query pairs, decoded once; a repeated key keeps every value. */
internal fun params(text: String?): Map<String, List<String>> =
    (text ?: "").split("&").filter { it.isNotEmpty() }.map {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }.groupBy({ it.first }, { it.second })

internal fun Map<String, List<String>>.one(key: String) = this[key]?.firstOrNull()

/** A plain image (PNG) in one colour, for banners, ads and the captcha's ground. */
internal fun png(width: Int, height: Int, rgb: Int, draw: (BufferedImage) -> Unit = {}): ByteArray {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color(rgb); fillRect(0, 0, width, height); dispose() }
    draw(image)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
