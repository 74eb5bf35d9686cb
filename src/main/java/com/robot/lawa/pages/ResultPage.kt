/*
 * Shows the connect or disconnect result with the server country and a native result ad. On back,
 * an exit ad is shown if one is ready, and the page finishes when that ad closes. Otherwise it
 * finishes at once.
 */
package com.robot.lawa.pages

import android.os.Bundle
import checker.ConnectionChecker
import com.blankj.utilcode.util.LogUtils
import container.AppContainer
import free.unblock.proxy.robot.R
import app.option.OptionUtils
import ads.ResumeAdObserver
import ads.ExitGuard
import server.ServerManager
import app.ui.ResultPageBaseBinding
import app.util.OutlineProviders
import app.util.setOnClickAction
import app.viewmodel.AddressViewModel

class ResultPage : DataBindingPage<ResultPageBaseBinding, AddressViewModel>(
    R.layout.activity_result,
    AddressViewModel::class.java
) {
    /**
     * Attached in onCreate, shown on each onResume when ready, and detached in onDestroy.
     */
    private val resultAds = ResumeAdObserver(AppContainer.resultAd())

    /**
     * The close callback finishes the page after the back ad is dismissed.
     */
    private val backHelper = ExitGuard(AppContainer.backAd(), true, {
        LogUtils.d("Robot", "结果页back关闭")
        finish()
    })

    override fun onBackPressed() {
        // When the ad shows, finishing waits for its close callback.
        if (backHelper.show(this)) return
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back ad is loaded only when the connection check passes for it, so onBackPressed may
        // simply finish.
        if (ConnectionChecker.check(AppContainer.backAd())) {
            backHelper.load()
        }
        setOnClickAction(myBinding.divider1) {
            onBackPressed()
        }
        myBinding.nativeAdView.outlineProvider = OutlineProviders.getLargeOutline()
        myBinding.mediaView.outlineProvider = OutlineProviders.getSmallOutline()
        // A missing extra counts as a disconnect, so the connected profile's country is shown.
        val isConnected = intent.getBooleanExtra("result", false)
        viewModel.ipText.value = if (isConnected) ServerManager.getSelectedProfile().country else ServerManager.getConnectedProfile().country
        viewModel.countryText.value = if (isConnected) "Connected succeeded" else "Disconnected succeeded"
        resultAds.attach(this)
        OptionUtils.stopAdEvent("rot_udaid")
    }


    override fun onDestroy() {
        super.onDestroy()
        resultAds.detach()
    }

    override fun onResume() {
        super.onResume()
        resultAds.showIfReady(this)
    }
}
