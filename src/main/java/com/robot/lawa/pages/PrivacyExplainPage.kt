/*
 * Shows the privacy policy in a WebView with a back button. The page address goes into the view
 * model's error value. The WebView is paused, resumed and destroyed along with the page lifecycle.
 */
package com.robot.lawa.pages

import android.os.Bundle
import free.unblock.proxy.robot.R
import app.ui.WebViewBinding
import app.util.configureWebView
import app.util.destroyWebView
import app.util.pauseWebView
import app.util.resumeWebView
import app.util.setLightStatusBar
import app.util.setOnClickAction
import app.viewmodel.MessageViewModel

class PrivacyExplainPage :
    DataBindingPage<WebViewBinding, MessageViewModel>(R.layout.activity_privacy_explain, MessageViewModel::class.java) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        // The back image behaves the same as the system back button.
        setOnClickAction(myBinding.backImage) {
            onBackPressed()
        }
        myBinding.webView.configureWebView()
        viewModel.error.value = "https://site.example/privacy"
    }

    override fun onDestroy() {
        super.onDestroy()
        myBinding.webView.destroyWebView()
    }

    override fun onPause() {
        super.onPause()
        myBinding.webView.pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        myBinding.webView.resumeWebView()
    }
}
