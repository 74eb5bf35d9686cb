/*
 * Ad display events with empty defaults, so implementers override only what they need.
 */
package app.advert.show

interface AdShowListener {
    fun onAdLoaded() {}
    fun onAdShowed() {}
    fun onAdClosed() {}
    fun onAdClicked() {}
    fun onAdDismissed() {}
    fun onAdShowFailed() {}
}
