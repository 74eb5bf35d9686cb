// Stand-in for the Google Mobile Ads SDK: what its full-screen ads share (not a public SDK class).
package com.google.android.gms.ads

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * A loaded full-screen ad. show() opens AdActivity and reports the ad shown; it is dismissed when
 * that page closes. A shown ad pays once, with a zero value.
 */
abstract class FullScreenAd(adUnitId: String) {
    val responseInfo = ResponseInfo("$adUnitId#${System.nanoTime()}", "com.google.ads.mediation.admob.AdMobAdapter")
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var paidListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun show(activity: Activity) {
        AdActivity.showing = this
        activity.startActivity(Intent(activity, AdActivity::class.java))
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        paidListener?.onPaidEvent(AdValue(0, "USD", 0L))
    }

    internal fun clicked() = fullScreenContentCallback?.onAdClicked()

    internal fun dismissed() = fullScreenContentCallback?.onAdDismissedFullScreenContent()

    companion object {
        /** Answers a load on the main looper: the ad, or "no fill" for a unit a test made fail. */
        internal fun <T> answer(adUnitId: String, ad: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
            Handler(Looper.getMainLooper()).post {
                if (adUnitId in MobileAds.failingAdUnits) failed(LoadAdError(3, "No fill.", "com.google.android.gms.ads"))
                else loaded(ad())
            }
        }
    }
}
