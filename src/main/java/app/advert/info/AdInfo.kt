package app.advert.info

/**
 * One ad of a placement in the ad config, plus the addresses it was loaded and shown from for the
 * ad report.
 */
data class AdInfo(
    val network: String = "",
    val adUnit: String = "",
    val type: String = "",
    val priority: Int = 0,
    var adUnitId: String = "",
    var adName: String = "",
    var loadIp: String = "",
    var loadCity: String = "",
    var showIp: String = "",
    var showCity: String = ""
)
