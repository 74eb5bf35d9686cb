/*
 * Caps ad activity per day by listening for ad events and counting each show and each click under
 * a date-stamped key. It reports the limit as reached once either count meets its cap. The caps
 * are read from the remote config on every check, or from the built-in JSON when the remote string
 * is blank. The other callbacks only pass through to the listener's defaults.
 */
package app.ads

import app.advert.show.AdShowListener
import app.config.RemoteConfig
import app.delegate.CounterDelegate
import app.util.getCurrentDate
import app.util.getJsonInt

object AdFrequencyLimiter : AdShowListener {

    private val remoteConfig
        get() = RemoteConfig.rawConfig()

    /**
     * Read fresh on each access, so a changed remote config takes effect at the next check. A
     * missing key gives Int.MAX_VALUE, which leaves clicks uncapped.
     */
    private val clickLimit
        get() = getConfig().getJsonInt("rbadl_c", Int.MAX_VALUE)

    private val showLimit
        get() = getConfig().getJsonInt("rbadl_s", Int.MAX_VALUE)

    var isFlagged: Boolean
        set(value) {
            flagged = value
        }
        get() = flagged

    private var flagged = false
    /**
     * The key is rebuilt from the current date on every read and write, so counts taken on
     * different dates are stored apart.
     */
    private var usrClickedAdCount by CounterDelegate({
        "usrClickedAdCount_${getCurrentDate(System.currentTimeMillis())}"
    }, 0)
    private var usrShowedAdCount by CounterDelegate({
        "usrShowedAdCount_${getCurrentDate(System.currentTimeMillis())}"
    }, 0)

    fun isLimitReached(): Boolean {

        // Either count alone is enough: with the built-in config, 5 clicks on one day make this
        // true even if only 5 ads were shown.
        return usrClickedAdCount >= clickLimit || usrShowedAdCount >= showLimit
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdShowed() {
        super.onAdShowed()
        usrShowedAdCount += 1
    }

    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        usrClickedAdCount += 1
    }

    override fun onAdDismissed() {
        super.onAdDismissed()
    }

    // Falls back to the built-in config when the remote one is blank.
    fun getConfig(): String {
        return if (remoteConfig.isNotBlank()) remoteConfig else "{\n  \"rbadl_c\": 5,\n  \"rbadl_s\": 30,\n  \"rbadp_o\": [\n    {\n      \"rbpro_ay\": \"admob\",\n      \"rbpro_ap\": \"YOUR_OPEN_AD_UNIT_ID\",\n      \"rbpro_at\": \"kp\",\n      \"rbpro_as\": 1\n    }\n  ],\n  \"rbadp_h\": [\n    {\n      \"rbpro_ay\": \"admob\",\n      \"rbpro_ap\": \"YOUR_HOME_AD_UNIT_ID\",\n      \"rbpro_at\": \"ys\",\n      \"rbpro_as\": 1\n    }\n  ],\n  \"rbadp_r\": [\n    {\n      \"rbpro_ay\": \"admob\",\n      \"rbpro_ap\": \"YOUR_RESULT_AD_UNIT_ID\",\n      \"rbpro_at\": \"ys\",\n      \"rbpro_as\": 1\n    }\n  ],\n  \"rbadp_c\": [\n    {\n      \"rbpro_ay\": \"admob\",\n      \"rbpro_ap\": \"YOUR_CONNECT_AD_UNIT_ID\",\n      \"rbpro_at\": \"cp\",\n      \"rbpro_as\": 1\n    }\n  ],\n  \"rbadp_b\": [\n    {\n      \"rbpro_ay\": \"admob\",\n      \"rbpro_ap\": \"YOUR_BACK_AD_UNIT_ID\",\n      \"rbpro_at\": \"cp\",\n      \"rbpro_as\": 1\n    }\n  ]\n}"
    }
}
