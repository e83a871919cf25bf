package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the event log server (KibanaManager's base http://elog.example, EgsApiService).
 * It takes the events and keeps them: POST /elog/{path} with the form field json, and
 * GET /logs/{path}?json_data=. Each kept event is its path and its JSON.
 */
class EventLogServer : StubServer {
    override val hosts = listOf("elog.example", "es.analytics.example")

    class Event(val path: String, val json: JsonObject)

    val events = CopyOnWriteArrayList<Event>()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val json = when {
            path.startsWith("/elog/") && exchange.requestMethod == "POST" -> params(bodyText(exchange)).one("json")
            path.startsWith("/logs/") -> params(exchange.requestURI.rawQuery).one("json_data")
            else -> null
        } ?: return send(exchange, 404, "text/plain", ByteArray(0))
        events += Event(path.substringAfter('/').substringAfter('/'), JsonParser.parseString(json).asJsonObject)
        send(exchange, 200, "text/plain", "OK".toByteArray())
    }
}
