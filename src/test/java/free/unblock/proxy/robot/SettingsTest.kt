/*
 * Checks two stores. AppDataStore keeps the profile id and typed values, accepts one registration
 * per listener and tells it of changes. ServerRepository turns serConfigure into a full list and a
 * fast list, and takes the full list as the fast list when the fast one is missing.
 */
package free.unblock.proxy.robot

import app.config.RemoteConfig
import app.settings.KvPairSettings
import app.settings.SettingsListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preference.AppDataStore
import server.ServerProfile
import server.ServerRepository

@RunWith(RobolectricTestRunner::class)
class SettingsTest : Offline() {

    @Test
    fun theProfileIdAndTypedValuesAreKeptInTheSettingsStore() {
        // The profile id and each typed value read back as written, so none of the defaults passed
        // to the getters is used.
        AppDataStore.profileId = 42L
        assertEquals(42L, AppDataStore.profileId)
        AppDataStore.putInt("port", 1080)
        AppDataStore.putBoolean("udp", true)
        AppDataStore.putString("route", "all")
        assertEquals(1080, AppDataStore.getInt("port", 0))
        assertTrue(AppDataStore.getBoolean("udp", false))
        assertEquals("all", AppDataStore.getString("route", null))

        val changed = ArrayList<String>()
        val listener = object : SettingsListener {
            override fun onSettingChanged(store: KvPairSettings, key: String) {
                changed.add(key)
            }
        }
        // A second registration of the same listener returns false, so each change reaches it
        // once.
        assertTrue(AppDataStore.registerListener(listener))
        assertFalse(AppDataStore.registerListener(listener))
        // Putting null leaves no value, so the getter returns the given default "none", and the
        // listener hears route exactly once.
        AppDataStore.putString("route", null)
        assertEquals("none", AppDataStore.getString("route", "none"))
        assertEquals(listOf("route"), changed)
    }

    /**
     * Builds one server entry with port 443, aes-256-gcm, password p and city C; only host and
     * country vary.
     */
    private fun server(host: String, country: String) = JSONObject().put("host", host).put("port", 443)
        .put("method", "aes-256-gcm").put("password", "p").put("country", country).put("city", "C")

    @Test
    fun theConfigFillsTheFastAndFullListsAndTheFastListFallsBack() {
        val a = server("198.51.100.1", "Japan")
        val b = server("198.51.100.2", "Canada")
        // As the asserts below show, CxYEgUQG holds the fast list (Japan only) and Pvoa the full
        // list (Japan and Canada).
        val lists = JSONObject().put("CxYEgUQG", JSONArray().put(a)).put("Pvoa", JSONArray().put(a).put(b))
        RemoteConfig.update(JSONObject().put("serConfigure", lists.toString()).toString())
        // The lists are filled after update returns, so the test waits on the size.
        assertTrue(waitFor { ServerRepository.computersList.size == 2 })
        assertEquals(listOf("198.51.100.1"), ServerRepository.fastServersList.map { it.host })
        val japan = ServerRepository.computersList.first()
        // displayName joins country and city with " - ": Japan and C give "Japan - C".
        assertEquals(listOf(443, "aes-256-gcm", "p", "Japan - C"), listOf(japan.port, japan.method, japan.password, japan.displayName))

        // With no fast list in the config, the full list stands in for it: only Canada is left,
        // and it becomes the fast server.
        RemoteConfig.update(JSONObject().put("serConfigure", JSONObject().put("Pvoa", JSONArray().put(b))).toString())
        assertTrue(waitFor { ServerRepository.computersList.size == 1 })
        assertEquals(listOf("198.51.100.2"), ServerRepository.fastServersList.map { it.host })

        // Servers are the same by host and port; the fast server only to itself.
        assertEquals(japan, ServerProfile(host = "198.51.100.1", port = 443, country = "Other"))
        assertNotEquals(japan, ServerProfile.fastServer)
        assertNotEquals(ServerProfile.fastServer, japan)
    }
}
