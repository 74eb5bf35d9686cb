package app.advert.record

import app.advert.info.AdInfo

/**
 * The outcome of one load: the loaded ad object, or null when the load failed.
 */
class AdRecord(private val loadTime: Long, val ad: Any?) {
    private var adInfo: AdInfo? = null

    // Loaded ads are served for an hour at most.
    val isExpired: Boolean
        get() = System.currentTimeMillis() - loadTime > 3_600_000L

    val name: String
        get() = adInfo?.adUnit.orEmpty()

    fun withAdInfo(info: AdInfo) = apply { adInfo = info }

    companion object {
        fun failure() = AdRecord(0L, null)
    }
}
