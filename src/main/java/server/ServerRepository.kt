/*
 * Keeps a fast-server list and a full server list, and refills both from remote config when the
 * "serConfigure" key changes. Each list is parsed from its own JSON field on an IO task. Both
 * lists are synchronized because the IO task writes them while other code reads them.
 */
package server

import config.ConfigListener
import parser.toServerProfile
import app.util.launchIoTask
import app.util.parseJsonObjectList
import app.util.replaceAll
import java.util.ArrayList
import java.util.Collections

object ServerRepository : ConfigListener {
    private val defaultServers = listOf(
        ServerProfile(
            host = "203.0.113.0",
            port = 100,
            password = "YOUR_PASSWORD",
            method = "chacha20-ietf-poly1305",
            country = "United States",
            city = "New York"
        ),
        ServerProfile(
            host = "203.0.113.78",
            port = 100,
            password = "YOUR_PASSWORD",
            method = "chacha20-ietf-poly1305",
            country = "Australia",
            city = "Sydney"
        ),
        ServerProfile(
            host = "203.0.113.3",
            port = 100,
            password = "YOUR_PASSWORD",
            method = "chacha20-ietf-poly1305",
            country = "Japan",
            city = "BZD"
        )
    )

    private val pending: List<String> =
        Collections.synchronizedList(ArrayList())
    private val computers: MutableList<ServerProfile> =
        Collections.synchronizedList(ArrayList())
    private val fastServers: MutableList<ServerProfile> =
        Collections.synchronizedList(ArrayList())

    /**
     * Returns a fresh empty list when there are no servers. Otherwise it returns the live
     * synchronized list itself, not a copy.
     */
    val computersList: List<ServerProfile> get() = computers.ifEmpty { arrayListOf() }
    /**
     * Example: if the config yields no fast servers, this returns the full list, so the random
     * pick in connect still has candidates.
     */
    val fastServersList: List<ServerProfile> get() = fastServers.ifEmpty { computers }

    override fun onConfigChanged(key: String, value: String) {
        if (key == "serConfigure") {
            // Parsing and list updates run on a background IO task, so readers may see the old
            // lists for a while after the change.
            launchIoTask {
                fastServers.replaceAll(
                    value.parseJsonObjectList("CxYEgUQG") {
                        it.toServerProfile()
                    }
                )
                // The fast list is handed to replaceAll before the full list, so a reader in
                // between may see new fast servers alongside old full ones.
                computers.replaceAll(
                    value.parseJsonObjectList("Pvoa") {
                        it.toServerProfile()
                    })
            }
        }
    }
}
