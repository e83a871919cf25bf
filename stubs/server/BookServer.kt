/*
 * Answers the book host names from concurrent in-memory collections that a test may read or fill
 * while handle runs on the server's worker threads. handle routes on the path alone, not the
 * method, and falls back to the image map, so a stored key is served as a PNG and any other path
 * gets an empty 404. display pages the banner list afresh on each call, and versionCheck needs at
 * least one release, which init adds. The two refuse switches live in JVM system properties, not
 * in the instance.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the book service (Config's book/mbook hosts; NetworkService's GetApiInterface,
 * XmlApiInterface and PostImageApiInterface, and FavoriteCategorySettingActivity's submit). It keeps
 * display banners, splash ads, app releases, images and favourite categories, and answers from them:
 *
 * - GET /newmobile/shop/display.do?_method=mainModuleItemList&sc.dispNo=&sc.row=[&sc.page=][&sc.type=random&sc.randomCount=]:
 *   the display's banners (ResponseLoginBanner), a page of sc.row, or sc.randomCount picked at random.
 * - GET /main/splashScreen.json?cmd=booksplashscreen: the splash ads (SplashList, their list in imgUrl).
 * - POST /ebook/TerminalOzInterface.do (form, appVersion): XML; the latest release, with the update
 *   fields when it is newer than the posted version, updateCmd 1 when a release since then is forced.
 * - POST /api/common/file/uploadFile (multipart): stores each file, answers its URL (UploadImage),
 *   or resCode 500 while refuseUploads is set.
 * - POST /api/my/category/submitFavCategory?key=shopNo|dispNo...: stores the member's favourites
 *   (by the q_interparkSNO cookie) and answers them (Favcategory), or HTTP 401 while refuseFavourites is set.
 * - GET /img/..., /upload/...: the images it keeps (the banners', the ads', the uploaded ones).
 */
class BookServer : StubServer {
    override val hosts = listOf("book.valmefen.com", "mbook.valmefen.com")

    class Banner(val imgUrl: String, val linkUrl: String, val dispEdts: String, val bigTxt: String = "")
    class SplashAd(val itemNo: String, val start: LocalDateTime, val end: LocalDateTime, val body: String, val title: String, val bot: String, val link: String)
    class Release(val version: Int, val forced: Boolean, val title: String, val message: String, val etc: String)

    val banners = ConcurrentHashMap<String, MutableList<Banner>>()
    val splashAds = CopyOnWriteArrayList<SplashAd>()
    val releases = CopyOnWriteArrayList<Release>()
    val images = ConcurrentHashMap<String, ByteArray>()
    val favourites = ConcurrentHashMap<String, List<String>>()
    private val uploads = AtomicInteger()

    /** When set, uploads are refused with the service's error answer (resCode other than 200); JVM-wide, as the servers are. */
    var refuseUploads: Boolean
        get() = System.getProperty("stubs.book.refuseUploads") != null
        set(value) { if (value) System.setProperty("stubs.book.refuseUploads", "true") else System.clearProperty("stubs.book.refuseUploads") }

    /** When set, favourite categories are refused with HTTP 401; JVM-wide, as the servers are. */
    var refuseFavourites: Boolean
        get() = System.getProperty("stubs.book.refuseFavourites") != null
        set(value) { if (value) System.setProperty("stubs.book.refuseFavourites", "true") else System.clearProperty("stubs.book.refuseFavourites") }

    init {
        // What the service holds at start: a login banner, a shutdown banner and a splash ad, with their images.
        val end = LocalDate.now().plusDays(30)
        images["/img/login-banner.png"] = png(320, 80, 0x2E7D32)
        images["/img/shutdown-banner.png"] = png(320, 320, 0x1565C0)
        listOf("body", "title", "bot").forEachIndexed { i, part -> images["/img/splash-$part.png"] = png(360, 200, 0xC62828 + i * 0x20) }
        addBanner("601088", Banner("https://mbook.valmefen.com/img/login-banner.png", "https://mbook.valmefen.com/event/login", end.format(DAY)))
        addBanner("903028", Banner("https://mbook.valmefen.com/img/shutdown-banner.png", "https://mbook.valmefen.com/event/shutdown", end.format(DAY)))
        splashAds += SplashAd("1", LocalDateTime.now().minusDays(1), end.atStartOfDay(), "https://mbook.valmefen.com/img/splash-body.png",
            "https://mbook.valmefen.com/img/splash-title.png", "https://mbook.valmefen.com/img/splash-bot.png", "https://mbook.valmefen.com/main/")
        releases += Release(1, false, "", "", "")
    }

    fun addBanner(dispNo: String, banner: Banner) {
        banners.getOrPut(dispNo) { CopyOnWriteArrayList() } += banner
    }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/newmobile/shop/display.do" -> display(exchange, params(exchange.requestURI.rawQuery))
            path == "/main/splashScreen.json" -> sendJson(exchange, 200, JsonObject().apply {
                add("imgUrl", JsonArray().apply {
                    splashAds.filter { LocalDateTime.now().isBefore(it.end) }.forEach { ad ->
                        add(JsonObject().apply {
                            addProperty("itemNo", ad.itemNo)
                            addProperty("dispStrDts", ad.start.format(SECOND))
                            addProperty("dispEndDts", ad.end.format(SECOND))
                            addProperty("body", ad.body)
                            addProperty("title", ad.title)
                            addProperty("bot", ad.bot)
                            addProperty("param1", ad.link)
                        })
                    }
                })
            })
            path == "/ebook/TerminalOzInterface.do" -> versionCheck(exchange, params(bodyText(exchange)))
            path == "/api/common/file/uploadFile" -> upload(exchange)
            path == "/api/my/category/submitFavCategory" && refuseFavourites -> send(exchange, 401, "text/plain", ByteArray(0))
            path == "/api/my/category/submitFavCategory" -> {
                val member = (exchange.requestHeaders.getFirst("Cookie") ?: "").split(";").map { it.trim() }
                    .firstOrNull { it.startsWith("q_interparkSNO=") }?.substringAfter('=') ?: ""
                favourites[member] = params(exchange.requestURI.rawQuery)["key"].orEmpty()
                sendJson(exchange, 200, JsonObject().apply {
                    addProperty("resCode", "200")
                    addProperty("resMessage", "SUCCESS")
                    add("resData", JsonArray().apply {
                        favourites[member]!!.forEach { key ->
                            add(JsonObject().apply {
                                addProperty("shopNo", key.substringBefore('|'))
                                addProperty("dispNo", key.substringAfter('|'))
                            })
                        }
                    })
                })
            }
            images.containsKey(path) -> send(exchange, 200, "image/png", images[path]!!)
            else -> send(exchange, 404, "text/plain", ByteArray(0))
        }
    }

    private fun display(exchange: HttpExchange, query: Map<String, List<String>>) {
        val all = banners[query.one("sc.dispNo")].orEmpty()
        val row = query.one("sc.row")?.toIntOrNull() ?: 10
        val page = query.one("sc.page")?.toIntOrNull() ?: 1
        val list = if (query.one("sc.type") == "random") all.shuffled().take(query.one("sc.randomCount")?.toIntOrNull() ?: 1)
        else all.drop((page - 1) * row).take(row)
        sendJson(exchange, 200, JsonObject().apply {
            addProperty("resCode", "200")
            addProperty("resMessage", "SUCCESS")
            add("resData", JsonObject().apply {
                addProperty("itemTp", "banner")
                addProperty("totalCnt", all.size)
                addProperty("nextPage", if (page * row < all.size) page + 1 else 0)
                addProperty("row", row)
                addProperty("page", page)
                add("list", JsonArray().apply {
                    list.forEach { banner ->
                        add(JsonObject().apply {
                            addProperty("dispNo", query.one("sc.dispNo"))
                            addProperty("imgUrl", banner.imgUrl)
                            addProperty("linkUrl", banner.linkUrl)
                            addProperty("linkTp", "url")
                            addProperty("dispEdts", banner.dispEdts)
                            addProperty("bigTxt", banner.bigTxt)
                        })
                    }
                })
            })
        })
    }

    private fun versionCheck(exchange: HttpExchange, form: Map<String, List<String>>) {
        val posted = form.one("appVersion")?.toIntOrNull() ?: 0
        val latest = releases.maxByOrNull { it.version }!!
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>")
        xml.append("<resultCode>200</resultCode><osType>${form.one("osType")}</osType>")
        xml.append("<osMinVersion>${form.one("osMinVersion")}</osMinVersion><appVersion>${latest.version}</appVersion>")
        if (latest.version > posted) {
            val forced = releases.any { it.version > posted && it.forced }
            xml.append("<updateCmd>${if (forced) 1 else 0}</updateCmd><title>${latest.title}</title>")
            xml.append("<message>${latest.message}</message><etc>${latest.etc}</etc>")
        }
        xml.append("</result>")
        send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().toByteArray())
    }

    private fun upload(exchange: HttpExchange) {
        if (refuseUploads) {
            exchange.requestBody.readBytes()
            return sendJson(exchange, 200, JsonObject().apply { addProperty("resCode", "500"); addProperty("resMessage", "FAIL") })
        }
        val boundary = "--" + exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val body = exchange.requestBody.readBytes()
        val text = String(body, Charsets.ISO_8859_1)
        val urls = text.split(boundary).filter { it.contains("\r\n\r\n") }.map { part ->
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val path = "/upload/${uploads.incrementAndGet()}-" + Regex("filename=\"([^\"]*)\"").find(part)?.groupValues?.get(1)
            images[path] = content.toByteArray(Charsets.ISO_8859_1)
            "https://mbook.valmefen.com$path"
        }
        sendJson(exchange, 200, JsonObject().apply {
            addProperty("resCode", "200")
            addProperty("resMessage", "SUCCESS")
            add("resData", JsonArray().apply {
                urls.forEach { url -> add(JsonObject().apply { addProperty("uploadFileUrl", url); addProperty("listCount", urls.size) }) }
            })
        })
    }

    private companion object {
        val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
        val SECOND: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    }
}
