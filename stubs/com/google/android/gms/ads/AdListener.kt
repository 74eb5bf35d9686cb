// Stand-in for the Google Mobile Ads SDK: AdListener and FullScreenContentCallback.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClicked() = Unit
    open fun onAdFailedToLoad(error: LoadAdError) = Unit
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() = Unit
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(error: AdError) = Unit
    open fun onAdShowedFullScreenContent() = Unit
}
