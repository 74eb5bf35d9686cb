/*
 * Acts as the application class that sets up storage, analytics, attribution and server loading in
 * the main process, and tracks foreground and background state from activity callbacks. A counter
 * of started activities detects when the app is hidden, and a delayed coroutine arms resumeMask
 * after three seconds in the background. The next activity start then loads the mask ad, opens
 * MaskPage over the top activity if MainPage is in the stack, and notifies registered listeners. A
 * shared multi-process MMKV instance holds the device ID and install referrer data.
 */
package com.robot.lawa.app

import app.analytics.AnalyticsLog
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import api.ApiClient
import bootstrap.Bootstrap
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.AdActivity
import com.robot.lawa.pages.MainPage
import com.robot.lawa.pages.MaskPage
import com.tencent.mmkv.MMKV
import container.AppContainer
import com.google.firebase.Firebase
import app.firebase.initialize
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lifecycle.ActivityStack
import app.core.AdContext
import lifecycle.AppActivityCallbacks
import app.option.LocalStore
import app.option.OptionUtils
import app.option.RobotReporter
import app.util.addIfAbsent
import app.util.isMainProcess
import app.util.startActivityWith

class Lawa : Application(), AppActivityCallbacks {
    /**
     * 回到前台时需要通知的监听
     */
    private val listeners = ArrayList<AppStateListener>()

    /**
     * 保存已启动的 activity 个数
     */
    private var activityCount = 0

    /**
     * Pending three second background timer, cancelled if any activity starts before it fires.
     */
    private var stopJob: Job? = null

    /**
     * Install referrer polling job, kept so a new call to startReferCheck replaces the old one
     * instead of running two.
     */
    private var referJob: Job? = null

    fun addListener(lis: AppStateListener) {
        // Adds the listener only if it is not already present, so no listener is called twice.
        listeners.addIfAbsent(lis)
    }

    fun removeListener(lis: AppStateListener) {
        listeners.remove(lis)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        activityCount++
        stopJob?.cancel()
        stopJob = null
        // 在后台停留超过 3 秒后回到前台
        if (resumeMask) {
            // The mask ad starts loading before MaskPage opens so the page has a chance to show
            // it.
            AppContainer.maskAd().load()
            if (ActivityStack.contains(MainPage::class.java)) {
                ActivityStack.top()?.startActivityWith(MaskPage::class.java)
                shouldShowMask = true
            }
            resumeMask = false
            listeners.forEach { lis ->
                lis.onForeground()
            }
        }
    }

    override fun onActivityResumed(
        activity: Activity,
    ) {
        super.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    /**
     * Written on the background coroutine thread and read on the main thread in onActivityStarted,
     * so it must be volatile.
     */
    @Volatile
    private var resumeMask = false

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        activityCount--
        if (activityCount <= 0) {
            // 这里应用隐藏了
            stopJob = GlobalScope.launch {
                delay(3000)
                AnalyticsLog.log("app is running on bg and arrived 3s.")
                resumeMask = true
                // Closes any mask page and AdMob ad screen left open, so the next return starts
                // from a fresh mask.
                ActivityStack.finish(MaskPage::class.java)
                ActivityStack.finish(AdActivity::class.java)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)

    }

    private fun initAdjust() {
        // Tags the Adjust session with the stored device ID, falling back to an empty string when
        // none exists.
        Adjust.addSessionCallbackParameter("customer_user_id", getMMKV().decodeString("uuidValueRobot", ""))
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setOnAttributionChangedListener {
            val network = it.network
            LogUtils.d("Adjust", "network--->$network")
            // The network is stored only when non-empty and while OptionUtils does not already
            // report a non-organic install.
            if (network.isNotEmpty()) {
                if (!OptionUtils.isAdjustNonOrganic()) {
                    LocalStore.put("ADJUST_CONFIGURE_NETWORK", network)
                }
            }
        }
        Adjust.onCreate(config)
    }

    companion object {
        var shouldShowMask = true
        var vpnConnected = false

        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context

        /**
         * Lazy, so the MMKV instance is created on first use; getMMKV needs MMKV.initialize in
         * onCreate to have run first.
         */
        private val mmkvLazy = lazy {
            MMKV.mmkvWithID("Robot", MMKV.MULTI_PROCESS_MODE)
        }

        fun getMMKV(): MMKV = mmkvLazy.value
    }

    interface AppStateListener {
        fun onForeground()
    }

    private fun startReferCheck(context: Context) {
        referJob?.cancel()
        referJob = GlobalScope.launch {
            // Polls every 10 seconds; once referrer data is stored, the job cancels itself and the
            // next delay ends the loop.
            while (isActive) {
                val referrer = getMMKV().decodeString("INSTALL_REFERRER_DATA") ?: ""
                if (referrer == "") {
                    LogUtils.i("获取买量信息")
                    OptionUtils.checkInstallReferrer(context)
                } else {
                    // 取到数据后取消自身，轮询随之结束
                    referJob?.cancel()
                    referJob = null
                }
                delay(10000)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Bootstrap runs in every process, and everything after the check runs only in the main
        // process.
        Bootstrap.startBuild(this, null)
        if (!isMainProcess(this)) return
        appContext = baseContext
        AdContext.register(this)
        // 初始化 mmkv
        MMKV.initialize(this@Lawa)
        Firebase.initialize(this@Lawa)
        com.google.firebase.FirebaseApp.initializeApp(this@Lawa)
        registerActivityLifecycleCallbacks(this)
        // 查询买量信息
        startReferCheck(this)
        // 没有设备唯一码时生成一个
        val uniqueID = getMMKV().decodeString("uuidValueRobot", null)
        if (uniqueID.isNullOrEmpty()) {
            LocalStore.put("uuidValueRobot", UUID.randomUUID().toString())
        }
        RobotReporter.fetchIp()
        RobotReporter.reportSession()
        ApiClient.service().loadServers()
        OptionUtils.fetchIpInformation()
        initAdjust()
    }
}
