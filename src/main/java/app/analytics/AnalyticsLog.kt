package app.analytics

import com.blankj.utilcode.util.LogUtils

/**
 * Log lines of the ad flow, tagged with the placement they concern.
 */
object AnalyticsLog {
    private const val TAG = "AnalyticsLog"

    fun log(msg: String, placement: String = "") {
        LogUtils.dTag(TAG, "[$placement] $msg")
    }

    fun logEvent(event: String, placement: String) {
        LogUtils.iTag(TAG, "[$placement] event: $event")
    }
}
