package parser

import app.advert.info.AdInfo
import org.json.JSONObject

object AdInfoParser {
    // rbpro_ay: network, rbpro_ap: ad unit, rbpro_at: type (kp, cp, ys), rbpro_as: priority
    fun parse(json: JSONObject) = AdInfo(
        network = json.optString("rbpro_ay"),
        adUnit = json.optString("rbpro_ap"),
        type = json.optString("rbpro_at"),
        priority = json.optInt("rbpro_as")
    )
}
