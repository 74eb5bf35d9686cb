package app.advert.caller

import ads.AdLoader
import app.advert.context.AdContext
import app.advert.info.AdInfo
import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.ads.AdFrequencyLimiter
import app.analytics.AnalyticsLog
import app.option.OptionUtils
import app.option.ReportDataBuilder
import app.option.RobotReporter
import com.blankj.utilcode.util.i_2
import com.google.android.gms.ads.nativead.NativeAd
import com.robot.lawa.app.Lawa
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AdmobAdCaller(placement: String) : AdLoader(placement) {

    /**
     * Only NativeAd payloads get the extra a() call; any other data goes to super alone.
     */
    override fun onEvent(data: Any?) {
        super.onEvent(data)
        (data as? NativeAd)?.a()
    }

    override fun requestAd(param: AdInfo, callback: AdCallback) {
        // Revenue reports below mutate adInfo, while load errors report the untouched param.
        val adInfo = ReportDataBuilder.fillIpInfo(param)
        when (param.type) {
            "ys" -> {
                // For rbadp_r, stopAdEvent runs when a mask should show, but the load still goes
                // ahead.
                if (placement == "rbadp_r" && Lawa.isShouldShowMask()) {
                    OptionUtils.stopAdEvent("rot_nniah")
                }
                c5.d_2.a_2(AdContext.getContext(), param.adUnit)
                        .c { onNativeAdLoaded(this, callback, adInfo, it) }
                        .e(object : c5.b_2() {
                            override fun M() {
                                super.M()
                                AnalyticsLog.logEvent("clicked", placement)
                                AdFrequencyLimiter.onClicked()
                            }

                            override fun g(loadAdError: c5.k_2) {
                                reportLoadError(callback, param, loadAdError)
                            }
                        })
                        .g(q5.b_2.a_2().b(0).a())
                        .a()
                        .a(c5.e_2.a_2().c())
            }
            "kp" -> {
                e5.a_2.b(AdContext.getContext(), param.adUnit, c5.e_2.a_2().c(),
                    1, object : e5.a_2.a_3() {
                        private fun e(
                            info: AdInfo?,
                            appOpenAd: e5.a_2,
                            caller: AdmobAdCaller,
                            adValue: c5.g_2
                        ) {
                            i_2.k("TBA", "开屏页--开屏广告开始上报")
                            // These ids come from secondAdInfo, which AdPresenter stores when this
                            // object is shown. If secondAdInfo is null, toString() gives the text
                            // "null" rather than skipping the field.
                            info?.adUnitId= ReportDataBuilder.secondAdInfo?.adUnitId.toString()
                            info?.adName = ReportDataBuilder.secondAdInfo?.adName.toString()
                            RobotReporter.reportAd(
                                adValue,
                                appOpenAd.a(),
                                info,
                                "open",
                                caller.placement
                            )
                            OptionUtils.trackAdRevenue(adValue.c())
                        }

                        // reportLoaded runs before the revenue listener is set, so the listener is
                        // attached before the object reaches AdPresenter.
                        override fun b(appOpenAd: e5.a_2) {
                            reportLoaded(callback, appOpenAd)
                            appOpenAd.d { adValue ->
                                e(adInfo, appOpenAd, caller = this@AdmobAdCaller, adValue)
                            }
                        }

                        override fun a(loadAdError: c5.k_2) {
                            reportLoadError(callback, param, loadAdError)
                        }
                    })
            }
            "cp" -> {
                //屏蔽用户不加载
                if (ReportDataBuilder.shouldBlock() && (placement == "rbadp_b" || placement == "rbadp_c")) {
                    // Returning here calls no callback method, so the caller gets neither a loaded
                    // record nor an error.
                    i_2.k("Robot", "屏蔽用户不加载Back广告 " + placement)
                    return
                }
                // For rbadp_c, stopAdEvent runs when a mask should show, and loading continues.
                if (placement == "rbadp_c" && Lawa.isShouldShowMask()) {
                    OptionUtils.stopAdEvent("rot_oryi")
                }
                m5.a_2.b(AdContext.getContext(),
                    param.adUnit,
                    c5.e_2.a_2().c(),
                    object : m5.b_2() {

                        override fun b(interstitialAd: m5.a_2) {
                            reportLoaded(callback, interstitialAd)
                            interstitialAd.e { value ->
                                i_2.k("TBA", placement + "---插屏开始上报")
                                // rbadp_c reads fourthAdInfo and every other placement reads
                                // fifthAdInfo, matching the fields AdPresenter writes on show.
                                // Null fields become the text "null".
                                var isc = placement == "rbadp_c"
                                if (isc) {
                                    adInfo?.adUnitId=ReportDataBuilder.fourthAdInfo?.adUnitId.toString()
                                    adInfo?.adName= ReportDataBuilder.fourthAdInfo?.adName.toString()
                                } else {
                                    adInfo?.adUnitId=ReportDataBuilder.fifthAdInfo?.adUnitId.toString()
                                    adInfo?.adName = ReportDataBuilder.fifthAdInfo?.adName.toString()
                                }
                                RobotReporter.reportAd(
                                    value,
                                    interstitialAd.a(),
                                    adInfo, "interstitial",
                                    placement
                                )
                                OptionUtils.trackAdRevenue(value.c())
                            }
                        }

                        override fun a(loadAdError: c5.k_2) {
                            reportLoadError(callback, param, loadAdError)
                        }
                    })
            }
            else -> {
                // Unknown types fail without an AdInfo attached, unlike load errors.
                callback.onFailed(AdRecord.create(),
                    message = "type '${param.type}' is not supported")
            }
        }
    }

    /**
     * The error code is passed as a string through toString(), and c() supplies the message.
     */
    private fun reportLoadError(callback: AdCallback, adInfo: AdInfo, loadAdError: c5.k_2) {
        callback.onFailed(AdRecord.create()
            .withAdInfo(adInfo),
            loadAdError.a().toString(),
            loadAdError.c())
    }

    private fun reportLoaded(callback: AdCallback, ad: Any?) {
        callback.onFailed(AdRecord(System.currentTimeMillis(), ad))
    }

    private fun onNativeAdLoaded(caller: AdmobAdCaller,
                                 callback: AdCallback,
                                 adInfo: AdInfo?,
                                 nativeAd: NativeAd) {
        // The revenue listener is registered inside runBlocking before reportLoaded. The callback
        // therefore sees the ad only after the listener is in place.
        GlobalScope.launch(Dispatchers.Main) {
            runBlocking { nativeAd.h { adValue -> reportNativeRevenue(nativeAd, caller, adInfo, adValue) } }
            reportLoaded(callback, nativeAd)
        }
    }

    private fun reportNativeRevenue(nativeAd: NativeAd,
                                    caller: AdmobAdCaller,
                                    adInfo: AdInfo?,
                                    adValue: c5.g_2) {
        // When g() is null, the RobotReporter report is skipped but trackAdRevenue still runs.
        nativeAd.g()?.let {
            i_2.k("Robot", caller.placement + "---原生开始上报")
            // rbadp_h reads thirdAdInfo and all other placements read firstAdInfo, matching
            // AdPresenter's writes.
            var ish = caller.placement == "rbadp_h"
            if (ish) {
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
        OptionUtils.trackAdRevenue(adValue.c())
    }
}
