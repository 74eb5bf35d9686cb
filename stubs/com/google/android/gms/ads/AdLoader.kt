// Stand-in for the Google Mobile Ads SDK: AdLoader, the native ad loader.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val builder: Builder) {

    fun loadAd(request: AdRequest) = FullScreenAd.answer(
        builder.adUnitId,
        { NativeAd(builder.adUnitId, builder.adListener) },
        { builder.nativeListener?.onNativeAdLoaded(it) },
        { builder.adListener?.onAdFailedToLoad(it) }
    )

    class Builder(context: Context, internal val adUnitId: String) {
        internal var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        // The options are ignored here, while the SDK applies them to the native ads it loads.
        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = AdLoader(this)
    }
}
