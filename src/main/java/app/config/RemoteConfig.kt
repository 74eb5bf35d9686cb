package app.config

import config.ConfigListener
import org.json.JSONObject
import server.ServerRepository

/**
 * The remote values of the config request: kept for the session and handed to each listener by key.
 */
object RemoteConfig {
    private const val AD_CONFIG_KEY = "adConfigure"

    private val listeners = listOf<ConfigListener>(ServerRepository)

    @Volatile
    private var values = JSONObject()

    fun update(data: String) {
        values = JSONObject(data)
        values.keys().forEach { key ->
            val value = values.optString(key)
            listeners.forEach { it.onConfigChanged(key, value) }
        }
    }

    fun values(): JSONObject = values

    fun rawConfig(): String = values.optString(AD_CONFIG_KEY)
}
