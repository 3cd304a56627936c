/*
 * Stand-in for the lender's backend (api/v1 and the :4000 data service, plus the IFSC and
 * analytics services): a small HTTP server on a free loopback port with in-memory state, seeded
 * from the JSON files in stubs/backend/data. The app reaches it through the "cp.backend" setting
 * (see Urls). Each area of the app registers its routes from its own *Routes file.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class Backend {
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray,
        val contentType: String,
        val groups: List<String>
    ) {
        val text: String get() = String(body, Charsets.UTF_8)

        /** The JSON body, or an empty object when the body is not JSON. */
        val json: JSONObject by lazy { runCatching { JSONObject(text) }.getOrDefault(JSONObject()) }

        /** Form fields and the text parts of a multipart body. */
        val form: Map<String, String> by lazy {
            if (contentType.startsWith("multipart/")) Multipart.parse(body, contentType).filter { it.fileName == null }
                .associate { it.name to String(it.data, Charsets.UTF_8) }
            else if (contentType.startsWith("application/x-www-form-urlencoded")) decode(text) else emptyMap()
        }

        /** The file parts of a multipart body. */
        val files: List<Multipart.Part> by lazy {
            if (contentType.startsWith("multipart/")) Multipart.parse(body, contentType).filter { it.fileName != null } else emptyList()
        }

        /** A value from the query, the form or the JSON body, in that order. */
        fun param(name: String): String? = query[name] ?: form[name] ?: json.opt(name)?.takeIf { it != JSONObject.NULL }?.toString()
    }

    class Response(val status: Int, val body: String)

    private class Route(val method: String, val pattern: Regex, val handler: (Request) -> Response)

    private val routes = mutableListOf<Route>()
    private val interceptors = mutableListOf<(Request) -> Response?>()
    private var server: HttpServer? = null

    /** session_id → the account it belongs to (a partner's cp_id, or "BR:" + a borrower's usr_id). */
    val sessions = mutableMapOf<String, String>()
    /** Borrowers by usr_id; each record holds cp_id, reg_stage and the details saved so far. */
    val borrowers = linkedMapOf<String, JSONObject>()
    val settings: JSONObject = JSONObject(data("settings.json"))
    val partners: JSONArray = JSONArray(data("partners.json"))

    init {
        CoreRoutes.register(this)
        DashboardRoutes.register(this)
        PersonalRoutes.register(this)
        SmartRoutes.register(this)
        CenterRoutes.register(this)
        GroupRoutes.register(this)
    }

    fun route(method: String, pattern: String, handler: (Request) -> Response) {
        routes += Route(method, Regex(pattern), handler)
    }

    /**
     * A flow that answers some requests on paths another area registers (by the borrower's kind, say)
     * looks at every request first and returns null for those that are not its own.
     */
    fun intercept(handler: (Request) -> Response?) {
        interceptors += handler
    }

    /** Starts on a free loopback port and returns the base URL for the "cp.backend" setting. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
    }

    /** Opens a session for the account and returns [session_id, csrf_token]. */
    fun newSession(account: String): Pair<String, String> {
        val session = UUID.randomUUID().toString()
        sessions[session] = account
        return session to UUID.randomUUID().toString()
    }

    /** The account of the request's session_id, or null when it has none or an unknown one. */
    fun account(req: Request): String? = req.query["session_id"]?.let { sessions[it] }

    fun partner(cpId: String): JSONObject? =
        (0 until partners.length()).map { partners.getJSONObject(it) }.firstOrNull { it.getString("cp_id") == cpId }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.replace(Regex("/+"), "/")
        val body = ex.requestBody.readBytes()
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val response = try {
            val match = routes.firstNotNullOfOrNull { r ->
                if (r.method != ex.requestMethod) null else r.pattern.matchEntire(path)?.let { r to it }
            }
            fun request(groups: List<String>) = Request(ex.requestMethod, path, decode(ex.requestURI.rawQuery ?: ""), headers,
                body, headers["content-type"] ?: "", groups)
            val plain = request(emptyList())
            interceptors.firstNotNullOfOrNull { it(plain) }
                ?: if (match == null) error(404, "No route for ${ex.requestMethod} $path")
                else match.first.handler(request(match.second.groupValues.drop(1)))
        } catch (e: Exception) {
            error(500, "$e")
        }
        val bytes = response.body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(response.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun ok(json: JSONObject) = Response(200, json.toString())
        fun error(status: Int, message: String) =
            Response(status, JSONObject().put("status", false).put("message", message).toString())

        fun data(name: String): String =
            Backend::class.java.getResourceAsStream("/backend-data/$name")!!.readBytes().toString(Charsets.UTF_8)

        fun decode(query: String): Map<String, String> = query.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }
}
