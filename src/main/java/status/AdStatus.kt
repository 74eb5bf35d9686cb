package status

import app.ads.AdFrequencyLimiter
import app.option.ReportDataBuilder

object AdStatus {
    /**
     * No connect ad will come: the daily limits are reached, or the user is blocked from it.
     */
    fun shouldStopWaiting(): Boolean = AdFrequencyLimiter.isLimitReached() || ReportDataBuilder.shouldBlock()
}
