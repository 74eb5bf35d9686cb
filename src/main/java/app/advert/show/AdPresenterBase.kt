package app.advert.show

import app.ads.AdFrequencyLimiter
import app.ads.AdRegistry
import com.robot.lawa.pages.DataBindingPage

abstract class AdPresenterBase {

    abstract fun present(
        context: DataBindingPage<*, *>,
        placement: String,
        data: Any,
        callbacks: List<AdShowListener>
    )

    /**
     * A shown ad leaves its placement's cache, so the next load fetches a new one. The limiter
     * counts every show and click.
     */
    fun show(page: DataBindingPage<*, *>, placement: String, data: Any, listener: AdShowListener) {
        AdRegistry.getAdUnit(placement).clearCache()
        present(page, placement, data, listOf(AdFrequencyLimiter, listener))
    }
}
