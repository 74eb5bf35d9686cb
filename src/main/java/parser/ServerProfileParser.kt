/*
 * Builds a ServerProfile from JSON; missing fields become empty strings or 0 through optString and
 * optInt.
 */
package parser

import org.json.JSONObject
import server.ServerProfile

fun JSONObject.toServerProfile() = ServerProfile(
    host = optString("host"),
    port = optInt("port"),
    method = optString("method"),
    password = optString("password"),
    country = optString("country"),
    city = optString("city")
)
