package app.option

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.webkit.WebSettings
import app.advert.info.AdInfo
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.android.installreferrer.api.ReferrerDetails
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.robot.lawa.app.Lawa
import app.core.AdContext
import org.json.JSONObject
import com.blankj.utilcode.util.DeviceUtils
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object ReportDataBuilder {

    var firstAdInfo: AdInfo? = null

    var secondAdInfo: AdInfo? = null

    var thirdAdInfo: AdInfo? = null

    var fourthAdInfo: AdInfo? = null

    var fifthAdInfo: AdInfo? = null

    fun shouldBlock(): Boolean {
        val remoteBean = OptionUtils.getRemoteBean()
        val blacklistData = Lawa.getMMKV().decodeString("blacklistUserRobot", "")
        val isBlacklisted = isBlacklisted(blacklistData ?: "")

        LogUtils.d("TBA", "rot_oaei---${remoteBean.rot_oaei}。。。")
        LogUtils.d("TBA", "black---${isBlacklisted}。。。")

        if (isBlacklisted && remoteBean.rot_oaei == "1") {
            LogUtils.d("TBA", "black user。。。")
            return true
        }

        if (!OptionUtils.checkCarrotRef(remoteBean.robot_ref ?: "2")) {
            LogUtils.d("TBA", "no surport user type。。。")
            return true
        }

        return false
    }

    fun createIpInfo(): AdInfo {
        val adInfo = AdInfo()
        val storedLink = Lawa.getMMKV().decodeString("iPAfterVpnLinkRobot", "")
        val storedCity = Lawa.getMMKV().decodeString("iPAfterVpnCityRobot", "")

        if (Lawa.vpnConnected) {
            adInfo.loadIp = storedLink ?: ""
            adInfo.loadCity = storedCity ?: ""
        } else {
            adInfo.loadIp = "${OptionUtils.getIpInfoBean().ip}"
            adInfo.loadCity = "null"
        }
        return adInfo
    }

    fun fillIpInfo(adInfo: AdInfo?): AdInfo? {
        val storedLink = Lawa.getMMKV().decodeString("iPAfterVpnLinkRobot", "")
        val storedCity = Lawa.getMMKV().decodeString("iPAfterVpnCityRobot", "")

        if (Lawa.vpnConnected) {
            adInfo?.showIp = storedLink ?: ""
            adInfo?.showCity = storedCity ?: ""
        } else {
            adInfo?.showIp = "${OptionUtils.getIpInfoBean().ip}"
            adInfo?.showCity = "null"
        }
        return adInfo
    }

    fun buildAdJson(
        adValue: AdValue,
        responseInfo: ResponseInfo,
        adInfo: AdInfo?,
        adType: String,
        adKey: String
    ): String {
        val root = buildBaseJson()

        val panicle = JSONObject().apply {
            put("rot_rpoyl", adInfo?.showCity ?: "null")
            put("rot_hiuaa", adInfo?.loadCity ?: "null")
        }
        root.put("panicle", panicle)

        val hitch = JSONObject().apply {
            put("headwall", adValue.valueMicros)
            put("alkali", adValue.currencyCode)
            put("bemuse", responseInfo.mediationAdapterClassName)
            put("shako", "admob")
            put("fungible", adInfo?.adUnitId)
            put("permute", adKey)
            put("plumage", null)
            put("myel", null)
            put("puffery", adType)
            put("fatuous", getPrecisionType(adValue.precisionType))
            put("glitch", adInfo?.showIp ?: "")
            put("deadwood", adInfo?.loadIp ?: "")
            put("higgins", responseInfo.responseId)
        }
        root.put("hitch", hitch)

        return root.toString()
    }

    fun buildEventJson(name: String): String {
        val root = buildBaseJson()
        root.put("knife", name)
        return root.toString()
    }

    fun buildTimeEventJson(name: String, time: Int): String {
        val root = buildBaseJson()
        root.put("knife", name)
        root.put("time<raindrop", time)
        return root.toString()
    }

    fun buildInstallJson(context: Context, referrerDetails: ReferrerDetails): String {
        val root = buildBaseJson()

        val parole = JSONObject().apply {
            put("against", "build/" + Build.ID)
            put("luscious", referrerDetails.installReferrer)
            put("warm", referrerDetails.installVersion)
            put("sawfly", getUserAgent(context))
            put("brood", getAdTrackingState(context))
            put("babcock", referrerDetails.referrerClickTimestampSeconds)
            put("forty", referrerDetails.installBeginTimestampSeconds)
            put("meet", referrerDetails.referrerClickTimestampServerSeconds)
            put("spasm", referrerDetails.installBeginTimestampServerSeconds)
            put("winnie", getFirstInstallTime(context))
            put("thick", getLastUpdateTime(context))
            put("emcee", referrerDetails.googlePlayInstantParam)
        }
        root.put("parole", parole)

        return root.toString()
    }

    fun buildSessionJson(): String {
        val root = buildBaseJson()
        root.put("moral", JSONObject())
        return root.toString()
    }

    fun updateIp() {
        RobotReporter.fetchIp()
    }

    fun buildParamsMap(): Map<String, Any?> {
        return mapOf(
            "impend" to (Lawa.getMMKV().decodeString("uuidValueRobot", null) ?: ""),
            "maestro" to DeviceUtils.getAndroidID(),
            "entirety" to DeviceUtils.getSDKVersionName(),
            "semantic" to AppUtils.getAppPackageName(),
            "seth" to RomUtils.getRomInfo().name,
            "advise" to getAdIdSafe(),
            "distort" to DeviceUtils.getModel(),
            "illusion" to "gimbal",
            "indolent" to AppUtils.getAppVersionName(),
            "ohare" to "",
            "levi" to NetworkUtils.getNetworkOperatorName()
        )
    }

    private fun buildBaseJson(): JSONObject {
        val root = JSONObject()

        val cern = JSONObject().apply {
            put("advise", getAdId())
            put("illusion", "gimbal")
            put("maestro", DeviceUtils.getAndroidID())
            put("levi", NetworkUtils.getNetworkOperatorName())
            put("blouse", getBatteryLevel(AdContext.getContext()))
            put("gherkin", Build.BRAND)
            put("entirety", DeviceUtils.getSDKVersionName())
            put("distort", DeviceUtils.getModel())
            put("dutton", Lawa.getMMKV().decodeString("currentIpRobot", null))
            put("snowy", UUID.randomUUID().toString())
        }
        root.put("cern", cern)

        val dnieper = JSONObject().apply {
            put("impend", Lawa.getMMKV().decodeString("uuidValueRobot", null))
            put("florida", Locale.getDefault().country)
            put("atlas", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000)
            put("seth", RomUtils.getRomInfo().name ?: "")
            put("diem", DeviceUtils.getManufacturer())
            put("semantic", AppUtils.getAppPackageName())
            put("indolent", AppUtils.getAppVersionName())
            put("hasnt", Locale.getDefault().language + "_" + Locale.getDefault().country)
            put("bronx", NetworkUtils.getNetworkType().toString().replace("NET_", "").lowercase(Locale.getDefault()))
        }
        root.put("dnieper", dnieper)

        return root
    }

    private fun getAdId(): String {
        return kotlin.runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(Utils.getApp()).id ?: ""
        }.getOrDefault("")
    }

    private fun getAdIdSafe(): String {
        return runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(Utils.getApp()).id ?: ""
        }.getOrDefault("")
    }

    private fun getLastUpdateTime(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime / 1_000L

    private fun getFirstInstallTime(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime / 1_000L

    private fun getBatteryLevel(context: Context): Int {
        val receiverFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        val batteryStatus = context.registerReceiver(null, receiverFilter)
        return batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    }

    private fun getAdTrackingState(context: Context): String {
        var enabled = "dais"
        try {
            if (AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled) {
                enabled = "mall"
            }
            return enabled
        } catch (e: Exception) {
            return enabled
        }
    }

    private fun getUserAgent(context: Context?): String {
        try {
            return WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            return ""
        }
    }

    private fun getPrecisionType(type: Int): String {
        var precisionType = "UNKNOWN"
        when (type) {
            3 -> precisionType = "PRECISE"
            1 -> precisionType = "ESTIMATED"
            2 -> precisionType = "PUBLISHER_PROVIDED"
        }
        return precisionType
    }

    private fun isBlacklisted(value: String): Boolean {
        return value != "bane"
    }
}
