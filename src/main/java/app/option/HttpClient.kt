/*
 * Builds GET and POST requests, points them at the host in the robot.server system property when
 * one is set, and enqueues them on one shared OkHttp client. The response body or an error text
 * then reaches the HttpCallback on an OkHttp background thread.
 */
package app.option

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Asynchronous requests whose outcome reaches an HttpCallback; failures are reported, never thrown.
 */
class HttpClient {

    interface HttpCallback {
        fun onFailure(error: String)
        fun onSuccess(response: String)
    }

    fun get(url: String, callback: HttpCallback) = send(Request.Builder().url(route(url)).build(), callback)

    fun postJson(url: String, json: String, callback: HttpCallback) = send(
        Request.Builder().url(route(url)).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build(),
        callback
    )

    fun postParams(url: String, params: Map<String, Any?>, callback: HttpCallback) {
        val form = FormBody.Builder()
        // A null value is sent as an empty field instead of being dropped.
        params.forEach { (key, value) -> form.add(key, value?.toString().orEmpty()) }
        send(Request.Builder().url(route(url)).post(form.build()).build(), callback)
    }

    fun requestConfig(callback: HttpCallback) = get(CONFIG_URL, callback)

    private fun send(request: Request, callback: HttpCallback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A non-2xx status or a missing body yields null, which
                // then becomes the failure text, for example "HTTP 404".
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                if (body == null) {
                    callback.onFailure("HTTP ${response.code}")
                    return
                }
                // An exception thrown by onSuccess itself is caught and passed to onFailure of the
                // same callback, so both methods can run for one response.
                try {
                    callback.onSuccess(body)
                } catch (e: Exception) {
                    callback.onFailure(e.toString())
                }
            }
        })
    }

    companion object {
        /** Points every request at another server, path and query kept (e.g. http://127.0.0.1:8080). */
        const val SERVER_PROPERTY = "robot.server"

        private const val CONFIG_URL = "https://config.tracker.example/config"

        /**
         * One client serves every instance, so the connection pool and dispatcher are shared.
         */
        private val client = OkHttpClient()

        private fun route(url: String): String {
            // An unset or unparseable property leaves the url unchanged. Otherwise scheme, host
            // and port come from the property, and path and query are kept.
            val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return url
            return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
        }
    }
}
