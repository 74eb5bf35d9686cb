// Stand-in for the servers the app talks to (events tracker, cloak check, current IP, the two IP
// information services, the config request), which can't be had here: a small HTTP server on this
// machine that answers from data.json beside it. Point the app at it with the system property
// robot.server (HttpClient.SERVER_PROPERTY); the request paths stay as the app writes them.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class LocalServer private constructor(private val data: JSONObject) {

    /** A request as it arrived: method, path and body. */
    data class Received(val method: String, val path: String, val body: String)

    /** Every request received, oldest first. */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    val url get() = "http://127.0.0.1:${server.address.port}"

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        received.add(Received(exchange.requestMethod, path, exchange.requestBody.readBytes().decodeToString()))
        val caller = exchange.remoteAddress.address.hostAddress
        val body = when (path) {
            "/report" -> "ok"
            "/check" -> data.getString("cloak")
            "/ip" -> caller
            "/ip-info" -> data.getJSONObject("ipInformation").put("ip", caller).toString()
            "/ip-country" -> data.getJSONObject("ipInformation2").put("ip", caller).toString()
            "/config" -> encodeConfig()
            else -> null
        }
        val bytes = (body ?: "not found").toByteArray()
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // The app reads Base64 of {"code":200,"data":...} followed by a 15-character suffix.
    private fun encodeConfig(): String {
        val payload = JSONObject().put("code", 200).put("data", data.getJSONObject("config").toString())
        val suffix = UUID.randomUUID().toString().replace("-", "").take(15)
        return Base64.getEncoder().encodeToString(payload.toString().toByteArray()) + suffix
    }

    companion object {
        fun start() = LocalServer(JSONObject(LocalServer::class.java.getResource("data.json")!!.readText()))
    }
}
