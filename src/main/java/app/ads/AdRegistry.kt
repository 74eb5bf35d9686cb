package app.ads

import ads.AdLoader
import app.advert.caller.AdPresenter
import app.advert.caller.AdmobAdCaller
import app.advert.show.AdPresenterBase
import app.util.findFirst

object AdRegistry {

    /**
     * Each placement's loader is built once with the enum and shared by every caller; the key
     * matches a placement key in the ad config.
     */
    private enum class AdPlacement(val source: String, val key: String, val adUnit: AdLoader) {
        AdMobOpen("admob", "rbadp_o", AdmobAdCaller("rbadp_o")),
        AdMobHome("admob", "rbadp_h", AdmobAdCaller("rbadp_h")),
        AdMobResult("admob", "rbadp_r", AdmobAdCaller("rbadp_r")),
        AdMobConnect("admob", "rbadp_c", AdmobAdCaller("rbadp_c")),
        AdMobBack("admob", "rbadp_b", AdmobAdCaller("rbadp_b"));
    }

    private enum class AdShowerType(val source: String, val shower: AdPresenterBase) {
        AdMobShower("admob", AdPresenter());
    }

    /**
     * Get ad unit instances by placement name.
     * @param placement the placement key, not the ad source unit id.
     * @param source ad source, default value is AdMob.
     * @return loader instance.
     */
    fun getAdUnit(placement: String, source: String = "admob"): AdLoader =
        AdPlacement.values().findFirst {
            // Both key and source must match; an unknown pair throws IllegalArgumentException
            // rather than returning null.
            it.key == placement && it.source == source
        }?.run { adUnit } ?: throw IllegalArgumentException()

    fun getAdShower(source: String = "admob"): AdPresenterBase =
        AdShowerType.values().findFirst { it.source == source }?.run { shower }
            ?: throw IllegalArgumentException()
}
