/*
 * Shows a loaded ad object on a page and passes its lifecycle on to a list of AdShowListener
 * instances. present branches on the runtime type. AppOpenAd and InterstitialAd get a
 * FullScreenAdCallback and are shown full screen, while a NativeAd is bound into the page's native
 * ad views and reported as shown and closed at once. Each path that shows an ad stores a fresh
 * ReportDataBuilder.createIpInfo() in one of five shared slots, which the paid-event listeners in
 * AdmobAdCaller later read to fill adUnitId and adName. AdFrequencyLimiter.isFlagged is shared
 * state: it is set when a full-screen ad appears and cleared when it ends or is blocked.
 */
package app.advert.caller

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import app.ads.AdFrequencyLimiter
import app.ads.AdRegistry
import app.advert.show.AdPresenterBase
import app.advert.show.AdShowListener
import app.analytics.AnalyticsLog
import app.option.ReportDataBuilder
import app.viewmodel.ToggleViewModel
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.robot.lawa.pages.DataBindingPage
import free.unblock.proxy.robot.R

class AdPresenter : AdPresenterBase() {
    /**
     * Data that is not an AppOpenAd, InterstitialAd or NativeAd falls through every branch, so
     * nothing is shown and no listener is called.
     */
    override fun present(
        context: DataBindingPage<*, *>,
        placement: String,
        data: Any,
        callbacks: List<AdShowListener>
    ) {
        if (data is AppOpenAd) {
            data.fullScreenContentCallback = FullScreenAdCallback(placement, callbacks)
            data.show(context)
            LogUtils.d("TBA", "开屏广告show")

            // This is the open-ad slot; the open-ad paid listener in AdmobAdCaller copies adUnitId
            // and adName from secondAdInfo.
            ReportDataBuilder.secondAdInfo= ReportDataBuilder.createIpInfo()
        }else if(data is InterstitialAd){//插屏



            // Blocked users skip the show entirely. flagged is cleared and each listener gets
            // onAdClosed without onAdShowed, so callers move on as if the ad had closed.
            if((placement == "rbadp_b" || placement == "rbadp_c")&&ReportDataBuilder.shouldBlock()){
                //返回插屏和cp插屏屏蔽
                AdFrequencyLimiter.isFlagged=false
                for (element in callbacks) {
                    element.onAdClosed()
                }
                return
            }
            // The callback is attached before show(context), so events raised during the show reach
            // the listeners.
            data.fullScreenContentCallback = FullScreenAdCallback(placement, callbacks)
          LogUtils.d("Name","placement="+placement)
            data.show(context)

            // "rbadp_c" writes fourthAdInfo, and every other interstitial placement, including
            // "rbadp_b", writes fifthAdInfo; the interstitial paid listener reads them back with
            // the same split.
            if (placement=="rbadp_c"){
                ReportDataBuilder.fourthAdInfo= ReportDataBuilder.createIpInfo()

            }else{
                ReportDataBuilder.fifthAdInfo= ReportDataBuilder.createIpInfo()
            }

        }
        //原生
        else if (data is NativeAd) {
            // If the page's view model is not a ToggleViewModel, present returns here before any
            // view is bound or any listener is called.
            val viewModel: ToggleViewModel = (context.viewModel as? ToggleViewModel?)?:return
            viewModel.flag.setValue(false)
            // The layout must hold these ids with matching view types, because a missing or
            // differently typed view makes the casts below throw.
            val adView =
                context.findViewById<NativeAdView>(R.id.ad_content_root)

            //MediaView
            val mediaView = context.findViewById<MediaView>(R.id.ad_media_view)
            adView.mediaView = mediaView
            adView.mediaView?.apply {
                if (data.mediaContent != null) {
                    setMediaContent(data.mediaContent!!)
                    setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                }
            }
            //标题
            adView.headlineView = context.findViewById(R.id.ad_title_view)
            var tvTitle = adView.headlineView as AppCompatTextView
            tvTitle.text = data.headline

            //描述
            adView.bodyView = context.findViewById(R.id.ad_desc_view)
            var tvDesc = adView.bodyView as AppCompatTextView
            tvDesc.text = data.body

            //按钮
            adView.callToActionView = context.findViewById(R.id.ad_action_view)
            var btnAction = adView.callToActionView as AppCompatTextView
            btnAction.text = data.callToAction

            //图标
            adView.iconView = context.findViewById(R.id.ad_icon_view)
            val ivIcon = adView.iconView as ImageFilterView
            val adIcon = data.icon
            ivIcon.setImageDrawable(adIcon?.drawable)
            // This is called after the media, headline, body, call-to-action and icon views are
            // assigned, so the ad is bound to all of them.
            adView.setNativeAd(data)
            AnalyticsLog.logEvent("showed", placement)
            // Native ads have no dismiss event, so onAdShowed and onAdClosed fire together
            // immediately.
            for (element in callbacks) {
                element.onAdShowed()
                element.onAdClosed()
            }
            // "rbadp_h" writes thirdAdInfo and every other native placement writes firstAdInfo,
            // the same split reportNativeRevenue reads.
            if (placement=="rbadp_h"){
                ReportDataBuilder.thirdAdInfo= ReportDataBuilder.createIpInfo()

            }else{
                ReportDataBuilder.firstAdInfo= ReportDataBuilder.createIpInfo()
            }

        }
    }

    /**
     * Bridges one full-screen ad's SDK events to the listeners for adLoc, logging each event under
     * that placement and keeping AdFrequencyLimiter.isFlagged in step with whether the ad is on
     * screen.
     */
    private class FullScreenAdCallback(
        private val adLoc: String,
        private val callbacks: List<AdShowListener>
    ) : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            AnalyticsLog.logEvent("clicked", adLoc)
            for (element in callbacks) {
                element.onAdClicked()
            }
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            AnalyticsLog.logEvent("dismissed", adLoc)
            // flagged is set on show and cleared on dismiss or a failed show, so every show ends by clearing
            // it.
            AdFrequencyLimiter.isFlagged = false
            for (element in callbacks) {
                element.onAdDismissed()
                element.onAdClosed()
            }
        }

        /**
         * A failed show clears the flag, calls load() on the unit registered for this placement,
         * then tells each listener it failed and closed, so onAdClosed ends both the dismiss path
         * and the failure path.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            super.onAdFailedToShowFullScreenContent(error)
            AnalyticsLog.logEvent("fail to show, [code=${error.code}, message=${error.message}]",
                    adLoc)
            AdFrequencyLimiter.isFlagged = false
            AdRegistry.getAdUnit(adLoc).load()
            for (element in callbacks) {
                element.onAdShowFailed()
                element.onAdClosed()
            }
        }

        /**
         * load() on the placement's unit is called while this ad is still on screen, right after
         * the flag is set.
         */
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            AnalyticsLog.logEvent("showed", adLoc)
            AdFrequencyLimiter.isFlagged = true
            AdRegistry.getAdUnit(adLoc).load()
            for (element in callbacks) {
                element.onAdShowed()
            }
        }
    }

}
