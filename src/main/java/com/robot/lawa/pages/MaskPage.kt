/*
 * Shows a progress screen that runs a 12 second animation and tries to show the mask ad during it,
 * then opens MainPage. Each animator update sets the view model count and, between 20 and 99, asks
 * ExitGuard to load and show the ad. Once the ad shows, the animator is cancelled and ExitGuard's
 * close callback calls markDone. When the limit or connection check fails, or the count reaches
 * 100, markDone is called directly. The maskDone observer unbinds the server manager and starts
 * MainPage. The animator pauses with the page and resumes 300 ms after it resumes.
 */
package com.robot.lawa.pages

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import checker.ConnectionChecker
import com.blankj.utilcode.util.LogUtils
import container.AppContainer
import free.unblock.proxy.robot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycle.ActivityStack
import app.ads.AdFrequencyLimiter
import app.option.OptionUtils
import app.option.RobotReporter
import ads.ExitGuard
import server.ServerManager
import app.ui.MaskPageBaseBinding
import app.util.cancelAnimator
import app.util.createProgressAnimator
import app.util.startActivityWith
import app.viewmodel.ProgressViewModel
import vpn.VpnEventHub

class MaskPage :
    DataBindingPage<MaskPageBaseBinding, ProgressViewModel>(R.layout.activty_mask, ProgressViewModel::class.java) {

    private val progressAnimator = createProgressAnimator(12000L)

    /**
     * Setting this to true is the single path out of the page, through the observer in onCreate.
     */
    private val maskDone = MutableLiveData<Boolean>()

    private val adHelper by lazy {
        // The third argument is the close callback, so closing the mask ad ends the page.
        ExitGuard(AppContainer.maskAd(), false, {
            markDone()
        }, false)
    }

    private fun markDone() {
        maskDone.value = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MainPage already in the stack means Lawa opened this page on a return from background,
        // so the server binding is skipped.
        val returnedFromBackground = ActivityStack.contains(MainPage::class.java)
        if (!returnedFromBackground) {
            ServerManager.bindPage(this)
        }
        LogUtils.d("TAG", "onServiceConnected--1")
        VpnEventHub.callback().onVpnExpectedStart()
        RobotReporter.uploadBlacklist()
        VpnEventHub.callback().onVpnDetectedOrPermissionDenied()
        // The observer is tied to this page's lifecycle, so it stops firing once the page is
        // destroyed.
        maskDone.observe(this) {
            if (!returnedFromBackground) {
                ServerManager.unbindPage()
            }
            startActivityWith(MainPage::class.java, true)
        }
        progressAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            viewModel.count.value = value
            // tenth is the tenth reached, so 35 gives 3 and 100 gives 10. From 20 up to 99 each
            // update tries to show the ad. If the limit is reached or the check fails, the page
            // finishes at once.
            val tenth = (value / 100.0f * 10).toInt()
            if (tenth in 2..9) {
                if (!AdFrequencyLimiter.isLimitReached() && ConnectionChecker.check(AppContainer.maskAd())) {
                    adHelper.load()
                    val showed = adHelper.show(this)
                    // When the ad is not shown yet, the animator keeps running and the next update
                    // tries again.
                    if (showed) {
                        it.cancelAnimator()
                        viewModel.count.value = 100
                    }
                } else {
                    it.cancelAnimator()
                    viewModel.count.value = 100
                    markDone()
                }
            } else if (tenth >= 10) {
                markDone()
            }
        }
        progressAnimator.start()
    }

    /**
     * Back is ignored so the page can only end through markDone.
     */
    override fun onBackPressed() = Unit

    override fun onDestroy() {
        super.onDestroy()
        adHelper.release()
        progressAnimator.cancelAnimator()
    }

    override fun onPause() {
        super.onPause()
        progressAnimator.pause()
    }

    /**
     * Holds the delayed resume, cancelled on each onResume so quick resume cycles do not stack up.
     */
    private var resumeJob: Job? = null

    override fun onResume() {
        super.onResume()
        LogUtils.d("TBA", "onResume")
        resumeJob?.cancel()
        resumeJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            // Skips resuming the animator if the page was paused again during the 300 ms delay,
            // for example while an ad covers it.
            if (!isPageResumed) return@launch
            progressAnimator.resume()
            OptionUtils.stopAdEvent("rot_eodmbe")
        }
    }

}
