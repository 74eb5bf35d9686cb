/*
 * Helpers for the ad and attribution flow. Flags and cached responses are read from the MMKV store
 * and written through LocalStore. Remote config is turned into a bean. The install referrer and IP
 * lookups are fetched asynchronously and cached. The ad placements from AppContainer are cleared
 * or reloaded together, and ad revenue is sent to Adjust.
 */
package app.option

import android.content.Context
import app.config.RemoteConfig
import app.viewmodel.IpTypeToken
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.robot.lawa.app.Lawa
import com.robot.option.RobotIpBean
import com.robot.option.RobotRemoteBean
import container.AppContainer

object OptionUtils {
    private const val IP_INFO_URL = "https://geo.tracker.example/ip-info"
    private const val IP_INFO2_URL = "https://geo.tracker.example/ip-country"

    private val http = HttpClient()

    /**
     * Because this is a getter, the five placements are fetched from AppContainer on every access.
     */
    private val placements
        get() = listOf(AppContainer.maskAd(), AppContainer.resumeAd(), AppContainer.resultAd(), AppContainer.connectAd(), AppContainer.backAd())

    fun stopAdEvent(name: String) = RobotReporter.reportEvent(name)

    fun logAdEvent(name: String, time: Int) = RobotReporter.reportEvent(name, true, time)

    /**
     * Serializes the whole remote config and parses it into the bean on each call.
     */
    fun getRemoteBean(): RobotRemoteBean = GsonUtils.fromJson(RemoteConfig.values().toString(), RobotRemoteBean::class.java)

    fun getIpInfoBean(): RobotIpBean {
        val json = Lawa.getMMKV().decodeString("ipInformation", "")
        // A missing or empty entry gives a default bean without parsing anything.
        return if (json.isNullOrEmpty()) RobotIpBean() else GsonUtils.fromJson(json, IpTypeToken().type)
    }

    // The plan drawn for this device: "A", "B", or blank while none is drawn.
    fun getIpStatus(): String = Lawa.getMMKV().decodeString("ipStatusRobot", "") ?: ""

    fun setIpStatus(status: String) = LocalStore.put("ipStatusRobot", status)

    /**
     * True for "A" and for a blank status.
     */
    fun isNotIpStatusB() = getIpStatus() != "B"

    /**
     * A user who came from an ad: attributed to a network, or installed with a referrer that is
     * not organic.
     */
    fun isBuyUser(): Boolean {
        val referrer = Lawa.getMMKV().decodeString("INSTALL_REFERRER_DATA", "") ?: ""
        // Either check is enough. A referrer containing utm_medium=organic still counts as a buy
        // user when Adjust reports a network other than Organic.
        return isAdjustNonOrganic() || (referrer.isNotEmpty() && !referrer.contains("utm_medium=organic"))
    }

    fun isAdjustNonOrganic(): Boolean {
        val network = Lawa.getMMKV().decodeString("ADJUST_CONFIGURE_NETWORK", "") ?: ""
        return network.isNotEmpty() && network != "Organic"
    }

    // robot_ref "1" serves buy users only; any other value serves everyone.
    fun checkCarrotRef(ref: String) = ref != "1" || isBuyUser()

    /**
     * Keeps the install referrer and reports the install once.
     */
    fun checkInstallReferrer(context: Context) {
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // The referrer is stored after every successful connection, but the install is
                // reported only while installTypeRobot is false.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    val details = client.installReferrer
                    LocalStore.put("INSTALL_REFERRER_DATA", details.installReferrer)
                    if (!Lawa.getMMKV().decodeBool("installTypeRobot", false)) {
                        RobotReporter.reportInstall(context, details)
                    }
                }
                // The connection is closed whatever the response code.
                client.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() = Unit
        })
    }

    fun fetchIpInformation() {
        // These are two independent requests. Each success stores the raw body under its own key,
        // and a failure is only logged, so the previous value stays.
        http.get(IP_INFO_URL, IpInformationCallback("ipInformation"))
        http.get(IP_INFO2_URL, IpInformationCallback("ipInformation2"))
    }

    private class IpInformationCallback(private val key: String) : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LogUtils.d("TBA", "$key failed-->$error")
        }

        override fun onSuccess(response: String) {
            LocalStore.put(key, response)
        }
    }

    fun clearAllAdvertisements() = placements.forEach { it.clearCache() }

    fun reloadAdvertisements() = placements.forEach { it.load() }

    // A disconnect ends on the result page: its ads are loaded while the progress runs.
    fun loadResultAds() {
        AppContainer.resultAd().load()
        AppContainer.backAd().load()
    }

    fun markConnectClick() = LocalStore.put("connectClickRobot", true)

    /**
     * True until markConnectClick has run once.
     */
    fun shouldShowGuide() = !Lawa.getMMKV().decodeBool("connectClickRobot", false)

    fun trackAdRevenue(valueMicros: Long) {
        val revenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
        // Converts micros to currency units: 1_500_000 becomes 1.5 USD.
        revenue.setRevenue(valueMicros / 1_000_000.0, "USD")
        Adjust.trackAdRevenue(revenue)
    }
}
