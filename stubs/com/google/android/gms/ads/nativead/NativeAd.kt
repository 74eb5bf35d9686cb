// Stand-in for the Google Mobile Ads SDK: NativeAd, with plain texts and a placeholder icon.
package com.google.android.gms.ads.nativead

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class NativeAd internal constructor(adUnitId: String, private val adListener: AdListener?) {
    /**
     * Headline, body, call to action, icon and media are fixed here, while in the SDK they come
     * from the served ad and may be null.
     */
    val headline: String? = "Test ad"
    val body: String? = "A native ad of unit $adUnitId"
    val callToAction: String? = "Open"
    val icon: Image? = Image(ColorDrawable(Color.rgb(0xFB, 0x8C, 0x00)))
    val mediaContent: MediaContent? = object : MediaContent {}
    var responseInfo: ResponseInfo? = ResponseInfo("$adUnitId#${System.nanoTime()}", "com.google.ads.mediation.admob.AdMobAdapter")
        private set
    private var paidListener: OnPaidEventListener? = null

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    // A shown ad pays once, with a zero value.
    internal fun shown() {
        paidListener?.onPaidEvent(AdValue(0, "USD", 0L))
        paidListener = null
    }

    internal fun clicked() = adListener?.onAdClicked()

    fun destroy() {
        paidListener = null
        responseInfo = null
    }
}
