package checker

import ads.AdLoader
import app.core.AdContext
import app.util.isNetworkConnected

object ConnectionChecker {
    /**
     * An ad can be had when it is already cached or the network is up.
     */
    fun check(loader: AdLoader): Boolean = loader.hasValidCache() || AdContext.getContext().isNetworkConnected()
}
