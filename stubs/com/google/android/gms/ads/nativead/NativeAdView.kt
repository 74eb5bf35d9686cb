// Stand-in for the Google Mobile Ads SDK: NativeAdView and MediaView.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.MediaContent

/**
 * The frame a native ad is shown in; handing it the ad shows it, and a click on its
 * call-to-action view counts as an ad click.
 */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null

    fun setNativeAd(ad: NativeAd) {
        callToActionView?.setOnClickListener { ad.clicked() }
        ad.shown()
    }
}

/**
 * Shows the ad's main media; the stand-in media is a plain colour.
 */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setMediaContent(content: MediaContent) = setBackgroundColor(Color.rgb(0x90, 0xA4, 0xAE))

    fun setImageScaleType(type: ImageView.ScaleType) = Unit
}
