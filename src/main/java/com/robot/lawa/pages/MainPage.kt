/*
 * Drives the main VPN screen: connect and disconnect taps go through a server-list check, the VPN
 * permission prompt, a progress-and-ad wait, and finally the result screen. Connection state
 * arrives from ServerManager's LiveData and is copied into RobotViewModel fields (button text,
 * progress count, selected profile), which the bound layout reads. Connect and disconnect outcomes
 * end in either toggleConnection or disconnectAndHide, called directly or from the interstitial's
 * close callback, and both feed maskLiveData, which opens ResultPage. A side panel slides by
 * animating contentLayout.translationX. On create or first resume, a remote ratio may randomly
 * place the user in plan "B", which starts a connection without a tap.
 */
package com.robot.lawa.pages

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import ads.ExitGuard
import ads.ResumeAdObserver
import api.ApiClient
import app.ui.MainPageBaseBinding
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.robot.lawa.app.Lawa
import container.AppContainer
import dialog.LoadingDialog
import free.unblock.proxy.robot.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.option.OptionUtils
import app.option.ReportDataBuilder
import app.option.RobotReporter
import app.advert.show.AdShowListener
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import server.ConnectionState
import server.ServerManager
import server.ServerProfile
import server.ServerRepository
import share.ShareTexts
import status.AdStatus
import app.util.OutlineProviders
import app.util.ProgressUtils
import app.util.TickTimer
import app.util.cancelAnimator
import app.util.createEmailIntent
import app.util.createShareIntent
import app.util.dpToPx
import app.util.isNetworkConnected
import app.util.setOnClickAction
import app.util.showToast
import app.util.startActivitySafely
import app.util.startActivityWith
import app.viewmodel.RobotViewModel
import vpn.VpnPrepareContract

class MainPage : DataBindingPage<MainPageBaseBinding, RobotViewModel>(R.layout.activity_main, RobotViewModel::class.java) {

    /**
     * Last label set by onConnectionState; onBackPressed compares it to block leaving while
     * connecting or disconnecting.
     */
    private var statusText: String? = null

    private var progressAnimator: ValueAnimator? = null
    /**
     * Set only when the system consent screen is launched, so the result callback can tell a real
     * permission round-trip from a stray result.
     */
    private var pendingVpnPermission = false
    /**
     * Last non-zero tick duration, kept so a zero tick can still report how long the session
     * lasted.
     */
    private var elapsedMillis = 0L
    private var loadingJob: Job? = null

    private val exitGuard by lazy { ExitGuard(AppContainer.connectAd()) }

    private val resumeAdObserver = ResumeAdObserver(AppContainer.resumeAd())

    private val connectFailTips = "Connected fail"

    /**
     * True after a successful connect, false after a disconnect; each change opens ResultPage
     * through onMaskChanged.
     */
    private val maskLiveData = MutableLiveData<Boolean>()

    /**
     * VPN 权限回调
     */
    private val vpnLauncher = registerForActivityResult(VpnPrepareContract()) { granted ->
        if (!granted || !pendingVpnPermission) {
            // A refusal, or a result with no pending request, ends the flow and sets loading back
            // to true so the flow can be started again.
            viewModel.loading.value = true
            showToast(connectFailTips)
        } else {
            OptionUtils.stopAdEvent("rot_ousfer")
            pendingVpnPermission = false
            connect()
        }

    }

    /**
     * 计时回调
     */
    private val tickListener by lazy {
        object : TickTimer.TickListener {
            override fun onTick(duration: Long) {
                // A zero duration logs the previous session length in whole seconds (for example
                // 90500 ms logs 90); any other value is stored for that later report.
                if (duration == 0L) OptionUtils.logAdEvent("rot_widrt", (elapsedMillis / 1000).toInt()) else elapsedMillis = duration
                viewModel.elapsed.value = duration
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 300 is the request code ServersPage is started with; "connect" passes false so
        // onVpnResult takes the connect path, and "disconnect" passes true to force a disconnect.
        if (requestCode == 300) {
            when (data?.getStringExtra("res_act")) {
                "connect" -> onVpnResult(false)
                "disconnect" -> onVpnResult(true)
            }
        }
    }

    /**
     * 连接流程结束后更新状态
     */
    private fun toggleConnection() {
        // Runs after the connect wait: it checks the real tunnel state rather than toggling, so a
        // tunnel that never came up is stopped and reported as a failure.
        if (ServerManager.isVpnConnected()) {
            ServerManager.markConnected()
            maskLiveData.value = true
        } else {
            ServerManager.stop()
            showToast(connectFailTips)
            OptionUtils.stopAdEvent("rot_boi")
            viewModel.loading.value = true
        }
    }

    private fun disconnectAndHide() {
        // Shared end of every disconnect, whether or not an ad was shown; setting the mask to
        // false opens ResultPage with result=false.
        OptionUtils.reloadAdvertisements()
        ServerManager.stop()
        maskLiveData.value = false
    }

    private fun onMaskChanged(isMask: Boolean) {
        lifecycleScope.launch {
            // The 300 ms pause lets the ad or state change settle; ResultPage opens only if the
            // page is still resumed, but loading is set back to true in every case.
            delay(300)
            if (this@MainPage.isPageResumed) {
                startActivityWith(ResultPage::class.java) { i -> i.putExtra("result", isMask) }
            }
            viewModel.loading.value = true
        }
    }

    /**
     * 连接状态回调
     */
    private fun onConnectionState(event: ConnectionState) {
        statusText = when (event) {
            ConnectionState.Connecting -> "Connecting"
            ConnectionState.Connected -> {
                // Connected and Stopped also pin the progress count to 100 or 0, so the progress
                // display matches the final state even without the connect wait.
                viewModel.count.value = 100
                "Connected"
            }

            ConnectionState.Stopped -> {
                viewModel.count.value = 0
                "Connect"
            }

            ConnectionState.Stopping -> "Disconnecting"
        }
        viewModel.buttonText.value = statusText
        viewModel.status.value = ServerManager.getSelectedProfile()
    }

    /**
     * 服务器列表为空时先加载数据并显示两秒 loading，再执行 event
     */
    private fun checkServiceData(event: () -> Unit) {
        // While a report request is in flight and no servers exist yet, no extra load is started;
        // the two-second dialog just gives that request time before the event runs.
        if (RobotReporter.isRequesting() && ServerRepository.computersList.isEmpty()) {
            LogUtils.v("checkDataAndLoading---")
            lifecycleScope.launch {
                showTwoSecondLoading()
                event.invoke()
            }
        } else {
            LogUtils.v("checkDataAndLoading 111")
            lifecycleScope.launch {
                // Otherwise servers are requested only when the list is empty; the event still
                // runs if the list is already filled, without any dialog.
                if (ServerRepository.computersList.isEmpty()) {
                    ApiClient.service().loadServers()
                    showTwoSecondLoading()
                }
                event.invoke()
            }
        }
    }


    private fun checkServiceDataThen(event: () -> Unit) {
        checkServiceData {
            // Connect taps are dropped silently if the list is still empty after the wait.
            if (ServerRepository.computersList.isNotEmpty()) {
                event.invoke()
            }
        }
    }


    private fun hideMaskAnimated() {
        viewModel.ready.value = false
        animateMask(isVisible = false)
    }

    /**
     * 展开或收起内容面板
     */
    private fun toggleMask() {
        if (isContentShown()) hideMaskAnimated() else showMaskAnimated()
    }

    private fun setProgressValue(value: Float) {
        viewModel.count.value = value.toInt()
    }

    private fun startVpnConnect() {
        // VpnService.prepare returns a consent intent when the user has not yet approved this app
        // as the VPN; null means consent already exists and connecting can start at once.
        if (VpnService.prepare(this) != null) {
            pendingVpnPermission = true
            vpnLauncher.launch(null)
        } else {
            connect()
        }
    }

    private fun createMaskAnimator(isVisible: Boolean): ValueAnimator {
        // The open position is the screen width in dp minus 45 dp, converted back to pixels: a 360
        // dp screen slides the content to 315 dp. Closing always targets 0, and the animation
        // starts from the current offset, so a reversal midway stays smooth.
        val screenWidth = SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat())
        return ValueAnimator.ofFloat(myBinding.contentLayout.translationX, if (isVisible) dpToPx(screenWidth - 45).toFloat() else 0f).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun showMaskAnimated() {
        viewModel.ready.value = false
        animateMask(isVisible = true)
    }

    /**
     * The panel counts as open for any positive offset, including partway through an opening
     * animation.
     */
    private fun isContentShown(): Boolean = myBinding.contentLayout.translationX > 0f

    /**
     * 连接/断开入口
     */
    private fun onVpnResult(isConnected: Boolean = ServerManager.isConnected()) {
        // loading is set to false for the whole flow; each exit path (no network, failure, result
        // screen) sets it back to true.
        OptionUtils.markConnectClick()
        viewModel.loading.value = false
        when {
            isConnected -> disconnect()
            !isNetworkConnected() -> {
                viewModel.loading.value = true
                ToastUtils.showShort("Please connect to the internet first.")
            }
            else -> startVpnConnect()
        }
    }

    private fun showAd(adType: Boolean) {
        // Only called after loadedAd() was seen non-null; the next step of the flow is deferred to
        // onAdClosed, so nothing continues until the ad is dismissed.
        AppContainer.adPresenter().show(
            this, "rbadp_c", exitGuard.loadedAd()!!,
            object : AdShowListener {
                override fun onAdClosed() {
                    exitGuard.release()
                    if (adType) toggleConnection() else disconnectAndHide()
                    // A new connect ad is requested after each shown one, so the next wait can
                    // find one ready.
                    AppContainer.connectAd().load()
                }
            })
    }

    private suspend fun showTwoSecondLoading() {
        // The dialog is removed by tag rather than by reference, so any fragment tagged "loading"
        // is removed after the two seconds.
        LoadingDialog().show(supportFragmentManager, "loading")
        delay(2000)
        removeLoadingFragment()
    }

    private fun removeLoadingFragment() {
        supportFragmentManager.findFragmentByTag("loading")?.let { fragment ->
            supportFragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
    }

    private fun connect() {
        // An IP-restricted user gets the policy dialog and no connection attempt.
        if (viewModel.isRestrictedByIp()) {
            viewModel.showPolicyDialog(this)
            return
        }
        OptionUtils.stopAdEvent("rot_gpre")
        ServerManager.connect()
        lifecycleScope.launch {
            // The 500 ms gap gives ServerManager time to start connecting before the tunnel state
            // is checked at the end of the wait.
            delay(500)
            waitForConnectAd(true) { toggleConnection() }
        }
    }

    private fun disconnect() {
        ServerManager.disconnect()
        waitForConnectAd(false) { disconnectAndHide() }
    }

    /**
     * 推进进度并等待广告：最长 12 秒，2 秒后开始加载广告，加载到则展示，否则执行 next
     */
    private fun waitForConnectAd(isConnect: Boolean, next: () -> Unit) {
        // Each 50 ms step advances the progress, so a full wait is 241 steps over 12 s. From
        // elapsed 2000 (step 41) the ad load is requested once, and each later step ends the wait
        // early if AdStatus says to stop or an ad has arrived.
        loadingJob = lifecycleScope.launch {
            val total = 12000L
            val threshold = 2000L
            val step = 50L
            var shown = false
            var loadStarted = false
            var elapsed = 0L
            while (elapsed <= total) {
                setProgressValue(ProgressUtils.percentage(total, elapsed, !isConnect))
                delay(step)
                ServerManager.isVpnConnected()
                if (elapsed >= threshold) {
                    if (!loadStarted) {
                        exitGuard.load()
                        loadStarted = true
                    }
                    // Stopping early skips the ad inside the loop, but the check after the loop
                    // can still show one that arrived meanwhile.
                    if (AdStatus.shouldStopWaiting()) break
                    if (exitGuard.loadedAd() != null) {
                        setProgressValue(ProgressUtils.percentage(total, total, !isConnect))
                        showAd(isConnect)
                        shown = true
                        break
                    }
                }
                elapsed += step
            }
            // After a timeout or early stop, progress is forced to its end value; the flow then
            // still prefers an ad if one loaded, and only otherwise calls next directly.
            if (!shown) {
                setProgressValue(ProgressUtils.percentage(total, total, !isConnect))
                if (exitGuard.loadedAd() != null) {
                    showAd(isConnect)
                } else {
                    LogUtils.d("Robot", "      next")
                    next.invoke()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.status.value = ServerProfile.fastServer
        // A restricted user sees only the policy dialog; returning here skips all click wiring,
        // observers and the guide.
        if (viewModel.isRestrictedByIp()) {
            viewModel.showPolicyDialog(this)
            return
        }
        // Remote value "1" applies the plan choice at creation; "2" defers it to the first resume
        // in onResume.
        if (OptionUtils.getRemoteBean().robot_start == "1") applyRobotRatio()

        // 连接按钮
        setOnClickAction(myBinding.divider1) {
            checkServiceDataThen {
                OptionUtils.stopAdEvent("rot_efiin")
                onVpnResult()
            }
        }
        // 引导动画点击
        setOnClickAction(myBinding.animationView) {
            // The guide animation acts as a second connect button and hides the guide once the
            // connect starts.
            checkServiceDataThen {
                OptionUtils.stopAdEvent("rot_upuo")
                onVpnResult()
                myBinding.premium = false
            }
        }
        // 国家选择
        setOnClickAction(myBinding.divider2) {
            // Opening the server list only needs the data check, not a non-empty list; its choice
            // comes back through onActivityResult.
            checkServiceData { startActivityWith(ServersPage::class.java, requestCode = 300) }
        }
        // 开关按钮
        setOnClickAction(myBinding.divider3) { toggleMask() }
        myBinding.nativeAdView.outlineProvider = OutlineProviders.getLargeOutline()
        myBinding.mediaView.outlineProvider = OutlineProviders.getSmallOutline()

        setupClickHandlers()
        // Observing with this page as owner delivers mask changes only while the page is started.
        maskLiveData.observe(this) { onMaskChanged(it) }
        TickTimer.addListener(tickListener)

        ServerManager.getStateLiveData().observe(this) { onConnectionState(it) }

        ServerManager.bindPage(this)
        // 返回回来的广告
        resumeAdObserver.attach(this)

        LogUtils.d("Robot", "carrotConfig---->" + GsonUtils.toJson(OptionUtils.getRemoteBean()))
        showVpnGuide()

    }

    /**
     * 延迟判断是否显示连接引导
     */
    private fun showVpnGuide() {
        lifecycleScope.launch {
            // The 500 ms delay lets the bound connection state arrive before deciding; the guide
            // plays only when not connected and OptionUtils allows it, and is paused otherwise.
            delay(500)
            if (!ServerManager.isVpnConnected()) {
                if (OptionUtils.shouldShowGuide()) {
                    myBinding.premium = true
                    myBinding.animationView.playAnimation()
                    OptionUtils.stopAdEvent("rot_oes")
                } else {
                    myBinding.premium = false
                    myBinding.animationView.pauseAnimation()
                }
            } else {
                myBinding.premium = false
                myBinding.animationView.pauseAnimation()
            }
        }
    }

    override fun onBackPressed() {
        Log.i("TAG", "onBackPressed: " + isContentShown() + " --" + statusText)
        // Back first dismisses a visible guide, then closes an open panel; the page is left only
        // when no connect or disconnect is in progress, otherwise the press is ignored.
        if (myBinding.divider4.visibility == View.VISIBLE) {
            myBinding.premium = false
            myBinding.animationView.pauseAnimation()
        } else if (isContentShown()) {
            hideMaskAnimated()
        } else if (statusText != ConnectionState.Connecting.name && statusText != "Disconnecting") {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        exitGuard.release()

        resumeAdObserver.detach()
        TickTimer.removeListener(tickListener)
        ServerManager.unbindPage()
        progressAnimator?.cancelAnimator()
        progressAnimator = null
        // Resetting the shared flag lets the next MainPage instance run the deferred plan check
        // again on its first resume.
        Lawa.shouldShowMask = true
    }

    override fun onStart() {
        super.onStart()
        ServerManager.pollSlow()
    }

    override fun onStop() {
        super.onStop()
        ServerManager.pollNow()
    }

    override fun onResume() {
        super.onResume()
        // The ad container is hidden while reporting blocks it; otherwise a pending resume ad may
        // be shown.
        if (ReportDataBuilder.shouldBlock()) {
            myBinding.frameLayout.visibility = View.GONE
        } else {
            myBinding.frameLayout.visibility = View.VISIBLE
            resumeAdObserver.showIfReady(this)
        }

        lifecycleScope.launch {
            delay(300)
            // After the 300 ms wait the work runs only if the page is still resumed, so a quick
            // pass through onResume does nothing.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@launch
            OptionUtils.stopAdEvent("rot_einjffo")


            // The shared flag makes the "2" check run once per MainPage instance, not on every
            // resume.
            if (Lawa.shouldShowMask) {
                if (OptionUtils.getRemoteBean().robot_start == "2") applyRobotRatio()
                Lawa.shouldShowMask = false
            }
        }
    }

    /**
     * Robot 自定义判断是否走VPN线路
     */
    private fun applyRobotRatio() {
        // Users for whom isBuyUser is false are always put in plan A without a draw; others draw
        // with the remote ratio, or 50 when it is missing.
        if (!OptionUtils.isBuyUser()) {
            LogUtils.d("Robot", "非买量用户直接走A方案")
            OptionUtils.setIpStatus("A")
            return
        }
        val probabilityStr = OptionUtils.getRemoteBean().robot_ratio
        if (probabilityStr.isNullOrEmpty()) {
            LogUtils.d("Robot", "判断Vpn方案---默认")
            chooseVpnPlan("50")
        } else {
            chooseVpnPlan(probabilityStr)
        }
    }

    fun chooseVpnPlan(mProbability: String) {
        // The draw happens only while no status is stored; once set, A does nothing and B reruns
        // vpnBPlan on each call.
        if (OptionUtils.getIpStatus().isBlank()) {
            val probability = mProbability.toIntOrNull()
            if (probability == null) {
                // 形式不正确，直接走A方案
                OptionUtils.setIpStatus("A")
                return
            }

            // The draw covers 0..100, so a ratio of 50 gives B for values 0 to 50, that is 51 of
            // the 101 values; a ratio of 0 still gives B when 0 is drawn.
            val random = (0..100).shuffled().first()
            if (random <= probability) {
                LogUtils.d("Robot", "随机落在B方案$mProbability--$random")
                OptionUtils.setIpStatus("B")
                vpnBPlan()
            } else {
                LogUtils.d("Robot", "随机落在A方案$mProbability --random$random")
                OptionUtils.setIpStatus("A")
            }
        } else if (OptionUtils.getIpStatus() == "B") {
            vpnBPlan()
        }

    }

    private fun vpnBPlan() {
        OptionUtils.stopAdEvent("rot_nnes")
        lifecycleScope.launch {
            // After 400 ms an automatic connect starts only if no tunnel is already up, and the
            // guide is hidden.
            delay(400)
            LogUtils.d("Robot", "ServerMg.ssIsConnected()=" + ServerManager.isVpnConnected())
            if (!ServerManager.isVpnConnected()) {
                OptionUtils.stopAdEvent("rot_vlttruws")
                startVpnConnect()
                myBinding.premium = false
            }

        }
    }


    private fun setupClickHandlers() {
        setOnClickAction(myBinding.ratingLayout) {
            "contact@mail.example".createEmailIntent().startActivitySafely(this@MainPage) {
                showToast("Contact us by email：contact@mail.example")
            }
        }

        setOnClickAction(myBinding.buttonsLayout) {
            startActivityWith(PrivacyExplainPage::class.java)
        }

        setOnClickAction(myBinding.advisoryLayout) {
            ShareTexts.get().createShareIntent(this@MainPage).startActivitySafely(this@MainPage)
        }
    }


    fun viewGuideMaskClick(v: View) {
        // 布局 onClick 回调，蒙板点击不做处理
    }

    private fun animateMask(isVisible: Boolean) {
        // Any running slide is cancelled first so two animators never write the offset at once.
        progressAnimator?.cancelAnimator()
        progressAnimator = null
        progressAnimator = createMaskAnimator(isVisible)
        progressAnimator?.apply {
            viewModel.loading.value = false
            // The animated offset is published through the view model's signal value; loading
            // stays false until the slide ends.
            addUpdateListener { viewModel.signal.value = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    viewModel.loading.value = true
                    // ready becomes true only after an opening slide finishes, since both entry
                    // points set it to false first.
                    viewModel.ready.value = isVisible
                }
            })
            start()
        }
    }
}
