/*
 * Runs at app startup through AndroidX App Startup, with no dependencies, to initialize the AdMob
 * SDK once with the given context.
 */
package com.robot.lawa.advert.admob

import admob.AdmobSdk
import android.content.Context
import androidx.startup.Initializer

class AdmobInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initAdmob(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()

    /**
     * 初始化 admob 广告
     */
    fun initAdmob(context: Context) {
        AdmobSdk.initialize(context)
    }
}
