/*
 * Returns the AdRegistry ad unit for a fixed placement key per use, and the registry's ad
 * presenter.
 */
package container

import app.ads.AdRegistry

/**
 * The app's ad placements by use.
 */
object AppContainer {
    fun maskAd() = AdRegistry.getAdUnit("rbadp_o")
    fun resultAd() = AdRegistry.getAdUnit("rbadp_r")
    fun backAd() = AdRegistry.getAdUnit("rbadp_b")
    fun connectAd() = AdRegistry.getAdUnit("rbadp_c")
    fun resumeAd() = AdRegistry.getAdUnit("rbadp_h")
    fun adPresenter() = AdRegistry.getAdShower()
}
