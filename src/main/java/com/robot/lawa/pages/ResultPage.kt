package com.robot.lawa.pages

import android.os.Bundle
import checker.ConnectionChecker
import com.blankj.utilcode.util.i_2
import container.AppContainer
import free.unblock.proxy.robot.R
import app.option.OptionUtils
import presenter.AdPresenter
import presenter.ExitGuard
import server.ServerManager
import app.ui.NativeAdGuidelineBinding
import app.util.OutlineProviders
import util.setOnClickAction
import app.viewmodel.AddressViewModel

class ResultPage : DataBindingPage<NativeAdGuidelineBinding, AddressViewModel>(
    R.layout.activity_result,
    AddressViewModel::class.java
) {
    private val resultAds = AdPresenter(AppContainer.resultAd())

    private val backHelper = ExitGuard(AppContainer.backAd(), true, {
        i_2.k("Robot", "结果页back关闭")
        finish()
    })

    /**
     * If the back ad is shown, its close callback finishes the page. Otherwise the page closes at
     * once.
     */
    override fun onBackPressed() {
        if (backHelper.show(this)) return
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back ad is loaded only when ConnectionChecker passes for it.
        if (ConnectionChecker.check(AppContainer.backAd())) {
            backHelper.load()
        }
        setOnClickAction(myBinding.vBack) {
            onBackPressed()
        }
        myBinding.nativeAdView.outlineProvider = OutlineProviders.largeOutline
        myBinding.mediaView.outlineProvider = OutlineProviders.smallOutline
        // True after a connect, which shows the selected profile. False, the default, shows the
        // profile that was connected.
        val isConnected = intent.getBooleanExtra("result", false)
        viewModel.ipText.l(if (isConnected) ServerManager.selectedProfile.label() else ServerManager.connectedProfile.label())
        viewModel.countryText.l(if (isConnected) "Connected succeeded" else "Disconnected succeeded")
        resultAds.show(this)
        OptionUtils.stopAdEvent("rot_udaid")
    }


    override fun onDestroy() {
        super.onDestroy()
        resultAds.destroy()
    }

    override fun onResume() {
        super.onResume()
        resultAds.resume(this)
    }
}
