package com.robot.lawa.pages

import android.os.Bundle
import free.unblock.proxy.robot.R
import app.ui.WebViewBinding
import util.configureWebView
import util.destroyWebView
import util.pauseWebView
import util.resumeWebView
import util.setLightStatusBar
import util.setOnClickAction
import app.viewmodel.MessageViewModel

class PrivacyExplainPage :
    DataBindingPage<WebViewBinding, MessageViewModel>(R.layout.activity_privacy_explain, MessageViewModel::class.java) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(this,true)
        setOnClickAction(myBinding.vBack) {
            onBackPressed()
        }
        myBinding.wvPrivacy.configureWebView()
        viewModel.url.l("https://site.example/privacy")
    }

    /**
     * The WebView follows the page lifecycle. It is paused, resumed and destroyed together with
     * the page, so it does no work while the page is hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        myBinding.wvPrivacy.destroyWebView()
    }

    override fun onPause() {
        super.onPause()
        myBinding.wvPrivacy.pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        myBinding.wvPrivacy.resumeWebView()
    }
}
