// Stand-in for the Adjust SDK (not served here): it keeps what it would send and reports an organic
// attribution.
package com.adjust.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object Adjust {
    private var config: AdjustConfig? = null

    val sessionParameters = HashMap<String, String?>()
    val trackedRevenues = ArrayList<AdjustAdRevenue>()

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String?) {
        sessionParameters[key] = value
    }

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
        Handler(Looper.getMainLooper()).post { reportAttribution(AdjustAttribution("Organic")) }
    }

    /** Hands an attribution to the app's listener, as the Adjust server does. */
    fun reportAttribution(attribution: AdjustAttribution) {
        config?.attributionListener?.onAttributionChanged(attribution)
    }

    @JvmStatic
    fun trackAdRevenue(revenue: AdjustAdRevenue) {
        // Unlike the Adjust SDK, which sends ad revenue to its servers, this stub only appends it
        // to trackedRevenues.
        trackedRevenues.add(revenue)
    }
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    internal var attributionListener: OnAttributionChangedListener? = null

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        attributionListener = listener
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
        const val AD_REVENUE_ADMOB = "admob_sdk"
    }
}

class AdjustAttribution(@JvmField var network: String)

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}

class AdjustAdRevenue(val source: String) {
    var revenue = 0.0
        private set
    var currency = ""
        private set

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}
