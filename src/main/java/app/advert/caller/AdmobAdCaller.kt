/*
 * Loads ads for one placement through the Google Mobile Ads SDK and returns results to an
 * AdCallback as AdRecord values. requestAd picks the loader by AdInfo.type: "ys" loads a NativeAd,
 * "kp" an AppOpenAd and "cp" an InterstitialAd, and any other type fails at once. A successful
 * load returns an AdRecord stamped with the current time and the ad object. A failed load returns
 * a failure record carrying the AdInfo, the error code and the message. Each loaded ad gets a
 * paid-event listener that overwrites adUnitId and adName from the ReportDataBuilder slot
 * AdPresenter wrote when showing, then reports the value and tracks its micros.
 */
package app.advert.caller

import ads.AdLoader
import app.core.AdContext
import app.advert.info.AdInfo
import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.ads.AdFrequencyLimiter
import app.analytics.AnalyticsLog
import app.option.OptionUtils
import app.option.ReportDataBuilder
import app.option.RobotReporter
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.robot.lawa.app.Lawa
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AdmobAdCaller(placement: String) : AdLoader(placement) {

    /**
     * Only NativeAd payloads get the extra destroy() call; any other data goes to super alone.
     */
    override fun onEvent(data: Any?) {
        super.onEvent(data)
        (data as? NativeAd)?.destroy()
    }

    /**
     * adInfo comes from fillIpInfo and may be null. The paid listeners change fields on this one
     * object, while load errors report param itself.
     */
    override fun requestAd(param: AdInfo, callback: AdCallback) {
        val adInfo = ReportDataBuilder.fillIpInfo(param)
        when (param.type) {
            "ys" -> {
                // For "rbadp_r" while Lawa.shouldShowMask is set, stopAdEvent is called first, and
                // the native load still goes ahead.
                if (placement == "rbadp_r" && Lawa.shouldShowMask) {
                    OptionUtils.stopAdEvent("rot_nniah")
                }
                // The native ad arrives through forNativeAd and goes to onNativeAdLoaded. Clicks
                // are logged and counted by AdFrequencyLimiter, and load failures go through
                // reportLoadError.
                com.google.android.gms.ads.AdLoader.Builder(AdContext.getContext(), param.adUnit)
                        .forNativeAd { onNativeAdLoaded(this, callback, adInfo, it) }
                        .withAdListener(object : AdListener() {
                            override fun onAdClicked() {
                                super.onAdClicked()
                                AnalyticsLog.logEvent("clicked", placement)
                                AdFrequencyLimiter.onAdClicked()
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                reportLoadError(callback, param, loadAdError)
                            }
                        })
                        .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(0).build())
                        .build()
                        .loadAd(AdRequest.Builder().build())
            }
            "kp" -> {
                AppOpenAd.load(AdContext.getContext(), param.adUnit, AdRequest.Builder().build(),
                    1, object : AppOpenAd.AppOpenAdLoadCallback() {
                        private fun reportOpenAdRevenue(
                            info: AdInfo?,
                            appOpenAd: AppOpenAd,
                            caller: AdmobAdCaller,
                            adValue: AdValue
                        ) {
                            LogUtils.d("TBA", "开屏页--开屏广告开始上报")
                            // If secondAdInfo is still null, the ?. chain yields null and
                            // toString() turns it into the text "null", which is what is written
                            // into both fields.
                            info?.adUnitId= ReportDataBuilder.secondAdInfo?.adUnitId.toString()
                            info?.adName = ReportDataBuilder.secondAdInfo?.adName.toString()
                            RobotReporter.reportAd(
                                adValue,
                                appOpenAd.responseInfo,
                                info,
                                "open",
                                caller.placement
                            )
                            OptionUtils.trackAdRevenue(adValue.valueMicros)
                        }

                        override fun onAdLoaded(appOpenAd: AppOpenAd) {
                            reportLoaded(callback, appOpenAd)
                            // The paid listener is set after reportLoaded, so the callback
                            // receives the ad first; revenue is reported only when the SDK later
                            // raises a paid event.
                            appOpenAd.setOnPaidEventListener { adValue ->
                                reportOpenAdRevenue(adInfo, appOpenAd, caller = this@AdmobAdCaller, adValue)
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            reportLoadError(callback, param, loadAdError)
                        }
                    })
            }
            "cp" -> {
                //屏蔽用户不加载
                if (ReportDataBuilder.shouldBlock() && (placement == "rbadp_b" || placement == "rbadp_c")) {
                    LogUtils.d("Robot", "屏蔽用户不加载Back广告 " + placement)
                    return
                }
                if (placement == "rbadp_c" && Lawa.shouldShowMask) {
                    OptionUtils.stopAdEvent("rot_oryi")
                }
                InterstitialAd.load(AdContext.getContext(),
                    param.adUnit,
                    AdRequest.Builder().build(),
                    object : InterstitialAdLoadCallback() {

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            reportLoaded(callback, interstitialAd)
                            interstitialAd.setOnPaidEventListener { value ->
                                LogUtils.d("TBA", placement + "---插屏开始上报")
                                // For example, for "rbadp_c" the unit id and name come from
                                // fourthAdInfo, written when AdPresenter showed that interstitial;
                                // "rbadp_b" and other placements read fifthAdInfo.
                                if (placement == "rbadp_c") {
                                    adInfo?.adUnitId=ReportDataBuilder.fourthAdInfo?.adUnitId.toString()
                                    adInfo?.adName= ReportDataBuilder.fourthAdInfo?.adName.toString()
                                } else {
                                    adInfo?.adUnitId=ReportDataBuilder.fifthAdInfo?.adUnitId.toString()
                                    adInfo?.adName = ReportDataBuilder.fifthAdInfo?.adName.toString()
                                }
                                RobotReporter.reportAd(
                                    value,
                                    interstitialAd.responseInfo,
                                    adInfo, "interstitial",
                                    placement
                                )
                                OptionUtils.trackAdRevenue(value.valueMicros)
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            reportLoadError(callback, param, loadAdError)
                        }
                    })
            }
            else -> {
                // Unknown types fail synchronously, and unlike load errors the failure record
                // carries no AdInfo.
                callback.onResult(AdRecord.failure(),
                    message = "type '${param.type}' is not supported")
            }
        }
    }

    /**
     * The error code is passed as a string through toString(), with the error's message.
     */
    private fun reportLoadError(callback: AdCallback, adInfo: AdInfo, loadAdError: LoadAdError) {
        callback.onResult(AdRecord.failure()
            .withAdInfo(adInfo),
            loadAdError.code.toString(),
            loadAdError.message)
    }

    /**
     * The stamp is the wall-clock time in epoch milliseconds at the moment the SDK's load result
     * arrives.
     */
    private fun reportLoaded(callback: AdCallback, ad: Any?) {
        callback.onResult(AdRecord(System.currentTimeMillis(), ad))
    }

    private fun onNativeAdLoaded(caller: AdmobAdCaller,
                                 callback: AdCallback,
                                 adInfo: AdInfo?,
                                 nativeAd: NativeAd) {
        // This runs on the main dispatcher. The paid listener is attached inside runBlocking
        // before reportLoaded, so it is in place by the time the callback receives the ad.
        GlobalScope.launch(Dispatchers.Main) {
            runBlocking { nativeAd.setOnPaidEventListener { adValue -> reportNativeRevenue(nativeAd, caller, adInfo, adValue) } }
            reportLoaded(callback, nativeAd)
        }
    }

    /**
     * Picks the slot by placement, thirdAdInfo for "rbadp_h" and firstAdInfo otherwise, matching
     * where AdPresenter stores native show info.
     */
    private fun reportNativeRevenue(nativeAd: NativeAd,
                                    caller: AdmobAdCaller,
                                    adInfo: AdInfo?,
                                    adValue: AdValue) {
        // When responseInfo is null, the RobotReporter report is skipped but trackAdRevenue still runs.
        nativeAd.responseInfo?.let {
            LogUtils.d("Robot", caller.placement + "---原生开始上报")
            if (caller.placement == "rbadp_h") {
                adInfo?.adUnitId= ReportDataBuilder.thirdAdInfo?.adUnitId.toString()
                adInfo?.adName= ReportDataBuilder.thirdAdInfo?.adName.toString()
            } else {
                adInfo?.adUnitId= ReportDataBuilder.firstAdInfo?.adUnitId.toString()
                adInfo?.adName= ReportDataBuilder.firstAdInfo?.adName.toString()
            }

            RobotReporter.reportAd(adValue,
                it,
                adInfo,
                "native",
                caller.placement)
        }
        OptionUtils.trackAdRevenue(adValue.valueMicros)
    }
}
