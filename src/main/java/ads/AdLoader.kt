/*
 * Loads one ad for a placement by trying the configured admob entries from highest priority down,
 * one request at a time, until one returns an ad. load() registers the caller's callback and then
 * either waits on an in-flight load, serves an unexpired cached record, or fails when the
 * frequency limiter is reached. Subclasses perform each request through requestAd, loopLoad chains
 * the attempts through callbacks, and startLoad's final callback clears the loading flag, caches
 * any successful record and notifies every registered callback.
 */
package ads

import app.ads.AdFrequencyLimiter
import app.analytics.AnalyticsLog
import app.advert.info.AdInfo
import parser.AdInfoParser
import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.util.addIfAbsent
import app.util.parseJsonObjectList

// Orders ads by priority, highest first.
private class AdPriorityComparator : Comparator<AdInfo> {

    override fun compare(o1: AdInfo, o2: AdInfo): Int {
        return compareValues(o2.priority, o1.priority)
    }
}

abstract class AdLoader(val placement: String) {

    /**
     * Set just before requests start and cleared only in startLoad's final callback, so calls in
     * between just register their callback and return.
     */
    private var loading = false
    /**
     * Callbacks are not removed after notification, so every later result, cache hits included,
     * reaches all of them until removeCallback is called.
     */
    private val callbacks = ArrayList<AdCallback>()
    /**
     * Only records carrying a non-null ad are stored here.
     */
    private var cachedResult: AdRecord? = null

    fun load(callback: AdCallback? = null) {
        if (null != callback) {
            callbacks.addIfAbsent(callback)
        }
        if (loading) {
            AnalyticsLog.log("is loading...", placement)
            return
        }

        cachedResult?.let {
            if (!it.isExpired) {
                // The log depends on this caller's callback, but all registered callbacks are
                // notified either way.
                if (null != callback) {
                    AnalyticsLog.log("loaded from cache.", placement)
                }
                notifyCallbacks(it)
                return
            } else {
                AnalyticsLog.log("cache is expired.", placement)
                clearCache()
            }
        }

        // Checked after the cache, so a cached ad is still delivered once the limit is reached.
        if (AdFrequencyLimiter.isLimitReached()) {
            AnalyticsLog.log("ad has limited.", placement)
            notifyCallbacks(AdRecord.failure(), message = "limited")
            return
        }

        loading = true
        AnalyticsLog.log("load started.", placement)
        val ads = filterAdmobAds()
        startLoad(ads)
    }

    fun removeCallback(callback: AdCallback) {
        callbacks.remove(callback)
    }

    fun clearCache() {
        cachedResult = null
        AnalyticsLog.log("cleared cache.", placement)
    }

    fun hasValidCache(): Boolean = cachedResult?.let { !it.isExpired } ?: false

    /**
     * Empty hook that subclasses may override.
     */
    open fun onEvent(event: Any?) {

    }

    protected abstract fun requestAd(ad: AdInfo, callback: AdCallback)

    private fun notifyCallbacks(
        res: AdRecord,
        code: String = "",
        message: String = ""
    ) {
        callbacks.forEach {
            it.onResult(res, code, message)
        }
    }

    private fun startLoad(adList: List<AdInfo>) {
        val callback = object : AdCallback {
            override fun onResult(res: AdRecord, code: String, message: String) {
                AnalyticsLog.log("load completed, result=${null != res.ad}.", placement)
                loading = false
                if (null != res.ad) {
                    cachedResult = res
                }
                notifyCallbacks(res)
            }
        }

        if (adList.isEmpty()) {
            AnalyticsLog.log("empty param.", placement)
            callback.onResult(AdRecord.failure(), message = "empty param")
        } else {
            // Counts passes over the list: the first failed pass raises it to 2 and retries with
            // the final callback directly, so a second failure ends the load.
            var remainingLoads = 1
            loopLoad(adList, callback = object : AdCallback {
                override fun onResult(
                    res: AdRecord,
                    code: String,
                    message: String
                ) {
                    // This placement gets one more pass over the list when nothing loaded.
                    if (res.ad == null && placement == "rbadp_o") {
                        if (remainingLoads < 2) {
                            ++remainingLoads
                            loopLoad(adList, callback = callback)
                            return
                        }
                    }
                    callback.onResult(res, code, message)
                }
            })
        }
    }

    private fun filterAdmobAds() : List<AdInfo>  {
        return AdFrequencyLimiter.getConfig().let {
            // Parses the entries listed under this placement's key in the limiter config.
            it.parseJsonObjectList(placement) { json -> AdInfoParser.parse(json) }
        }
            .filter {
                it.network == "admob"
            }
            .sortedWith(AdPriorityComparator())
    }

    private fun loopLoad(adList: List<AdInfo>, index: Int = 0, callback: AdCallback) {
        val loopCallback = object : AdCallback {
            override fun onResult(res: AdRecord, code: String, message: String) {
                // A failed request moves to the next index; with 3 entries all failing, indices 0
                // to 2 are requested and index 3 finds nothing, reporting failure.
                if (null == res.ad) {
                    AnalyticsLog.log("request ad[${res.name}] obj failed, code=$code, message=$message", placement)
                    loopLoad(adList, index + 1, callback)
                } else {
                    callback.onResult(res, code, message)
                }
            }
        }
        val ad = adList.getOrNull(index)
        if (null == ad) {
            callback.onResult(AdRecord.failure())
        } else {
            AnalyticsLog.log("request ad obj, param=$ad", placement)
            requestAd(ad, loopCallback)
        }
    }
}
