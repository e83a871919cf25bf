/*
 * Keeps devices and inboxes in two concurrent maps under the same app/dev key; push fills an
 * inbox, and handle reads it and marks it. handle splits the path into segments and decides by
 * their count, the sixth segment and the method. Only a POST to the bare devices path creates a
 * device, and every other request under that prefix needs one that already exists. Fetching a
 * single message marks it read, whatever the method.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the notification-centre server (NotiCenterConstant.BASE_URL; noticenter's
 * APIManager / NotiCenterService). It keeps the registered devices and the messages sent to each,
 * with their read marks. Replies are {"status", "req", "res"}; an unknown device gets HTTP 400.
 *
 * - /v1/apps/{app}/devices: POST registers (form fields as stored).
 * - /v1/apps/{app}/devices/{dev}: GET the device (with its badges), PUT edits it, DELETE removes it.
 * - /v1/apps/{app}/devices/{dev}/messages?page=&limit=: a page, newest first, params.total the count.
 * - /v1/apps/{app}/devices/{dev}/messages/{msg}: marks it read, res.list holds it.
 * - /v1/apps/{app}/devices/{dev}/badges: GET unread counts by group; PUT marks all (or grp_id a|b) read.
 */
class NotiCenterServer : StubServer {
    override val hosts = listOf("ntfc-shop.example")

    class Message(val msgId: String, val grpId: String, val title: String, val body: String, val link: String, val created: Long) {
        @Volatile var read = false
    }

    /** app/dev → the device's stored fields. */
    val devices = ConcurrentHashMap<String, JsonObject>()
    val messages = ConcurrentHashMap<String, MutableList<Message>>()
    private val ids = AtomicLong()

    /** A message sent to a device, as the server's sending side would store it. */
    fun push(app: String, dev: String, grpId: String, title: String, body: String, link: String): Message =
        Message(ids.incrementAndGet().toString(), grpId, title, body, link, System.currentTimeMillis() * 1000).also {
            messages.getOrPut("$app/$dev") { CopyOnWriteArrayList() } += it
        }

    override fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.trim('/').split('/')
        // v1 / apps / {app} / devices [/ {dev} [/ messages [/ {msg}] | / badges]]
        if (parts.size < 4 || parts[0] != "v1" || parts[1] != "apps" || parts[3] != "devices") {
            return send(exchange, 404, "text/plain", ByteArray(0))
        }
        val app = parts[2]
        val method = exchange.requestMethod
        val form = if (method == "POST" || method == "PUT") params(bodyText(exchange)) else params(exchange.requestURI.rawQuery)
        val req = JsonObject().apply {
            addProperty("app_id", app)
            addProperty("dev_id", parts.getOrNull(4) ?: form.one("dev_id"))
            addProperty("mem_no", form.one("mem_no"))
        }
        if (parts.size == 4 && method == "POST") {
            val dev = form.one("dev_id").orEmpty()
            val device = devices.getOrPut("$app/$dev") { JsonObject().apply { addProperty("created", now()) } }
            store(device, dev, form)
            return reply(exchange, req, device)
        }
        val key = "$app/${parts.getOrNull(4)}"
        val device = devices[key] ?: return sendJson(exchange, 400, JsonObject().apply {
            addProperty("status", 400)
            add("req", req)
            add("res", JsonObject().apply { addProperty("message", "device not found") })
        })
        val inbox = messages[key].orEmpty()
        when {
            parts.size == 5 && method == "GET" -> reply(exchange, req, device.deepCopy().apply { add("badge", badges(inbox)) })
            parts.size == 5 && method == "PUT" -> reply(exchange, req, store(device, parts[4], form))
            parts.size == 5 && method == "DELETE" -> reply(exchange, req, devices.remove(key)!!)
            parts.getOrNull(5) == "messages" && parts.size == 6 -> {
                val limit = form.one("limit")?.toIntOrNull() ?: 20
                val page = form.one("page")?.toIntOrNull() ?: 1
                reply(exchange, req, page(inbox.size, inbox.reversed().drop((page - 1) * limit).take(limit)))
            }
            parts.getOrNull(5) == "messages" -> {
                val message = inbox.filter { it.msgId == parts[6] }
                message.forEach { it.read = true }
                reply(exchange, req, page(message.size, message))
            }
            parts.getOrNull(5) == "badges" && method == "PUT" -> {
                val groups = form.one("grp_id")?.split('|')
                inbox.filter { groups == null || it.grpId in groups }.forEach { it.read = true }
                reply(exchange, req, badges(inbox))
            }
            parts.getOrNull(5) == "badges" -> reply(exchange, req, badges(inbox))
            else -> send(exchange, 404, "text/plain", ByteArray(0))
        }
    }

    private fun store(device: JsonObject, dev: String, form: Map<String, List<String>>) = device.apply {
        addProperty("dev_id", dev)
        listOf("push_key", "os", "mem_no", "app_ver", "os_ver", "model").forEach { field -> form.one(field)?.let { addProperty(field, it) } }
        form.one("push_cfg")?.let { add("push_cfg", JsonParser.parseString(it)) }
        addProperty("updated", now())
        addProperty("last_access", now())
    }

    private fun badges(inbox: List<Message>) = JsonObject().apply {
        inbox.groupBy { it.grpId }.forEach { (grp, list) -> addProperty(grp, list.count { !it.read }.toString()) }
    }

    private fun page(total: Int, list: List<Message>) = JsonObject().apply {
        add("params", JsonObject().apply { addProperty("total", total) })
        add("list", JsonArray().apply {
            list.forEach { m ->
                add(JsonObject().apply {
                    addProperty("msg_id", m.msgId)
                    addProperty("grp_id", m.grpId)
                    addProperty("title", m.title)
                    addProperty("body", m.body)
                    addProperty("link", m.link)
                    addProperty("read_yn", if (m.read) "Y" else "N")
                    addProperty("created", m.created)
                })
            }
        })
    }

    private fun reply(exchange: HttpExchange, req: JsonObject, res: JsonObject) = sendJson(exchange, 200, JsonObject().apply {
        addProperty("status", 200)
        add("req", req)
        add("res", res)
    })

    private fun now() = System.currentTimeMillis().toString()
}
