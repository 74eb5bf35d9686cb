package app.option

import android.content.Context
import android.util.Base64
import android.util.Log
import app.advert.info.AdInfo
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.android.installreferrer.api.ReferrerDetails
import com.blankj.utilcode.util.LogUtils
import com.robot.lawa.app.Lawa
import org.json.JSONObject

object RobotReporter {

    private var endpoint = "https://events.tracker.example/report"

    private var requesting = false

    private val http = HttpClient()

    private const val SIGNATURE_SALT_LENGTH = 15

    private fun base64Decode(input: String): String {
        val bytes = Base64.decode(input, Base64.DEFAULT)
        return String(bytes, Charsets.UTF_8)
    }

    // The Base64 payload is followed by a fixed-length suffix that is cut off before decoding.
    private fun decodePayload(response: String): String {
        val body = response.substring(0, response.length - SIGNATURE_SALT_LENGTH).trim()
        return base64Decode(body)
    }

    fun uploadBlacklist() {
        val existing = Lawa.getMMKV().decodeString("blacklistUserRobot", "")
        if (!existing.isNullOrBlank()) return

        val payload = ReportDataBuilder.buildParamsMap()
        Log.e("TBA", "json--black-->${com.blankj.utilcode.util.GsonUtils.toJson(payload)}")
        try {
            http.postParams(
                "https://cloak.tracker.example/check",
                payload,
                BlacklistCallback()
            )
        } catch (e: Exception) {
        }
    }

    class BlacklistCallback : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LogUtils.d("TBA", "Cloak-- $error")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "Cloak--->$response")
            LocalStore.put("blacklistUserRobot", response)
        }
    }

    fun fetchIp() {
        try {
            http.get("https://ifconfig.me/ip", IpCallback())
        } catch (e: Exception) {
        }
    }

    class IpCallback : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LogUtils.d("TBA", "IP--code Exception")
            LocalStore.put("currentIpRobot", "")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "IP----->$response")
            LocalStore.put("currentIpRobot", response)
        }
    }

    fun fetchRobotConfig(onSuccess: (data: String) -> Unit) {
        if (requesting) return
        OptionUtils.stopAdEvent("rot_ki")
        val startTime = System.currentTimeMillis()
        requesting = true
        http.requestConfig(ConfigCallback(startTime, onSuccess))
    }

    fun isRequesting(): Boolean = requesting

    class ConfigCallback(
        private val startTime: Long,
        private val callback: (String) -> Unit
    ) : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            requesting = false
            LogUtils.d("Ser", "getRobotSmartAndService onFailed-- $error")
        }

        override fun onSuccess(response: String) {
            LogUtils.v("Ser", "getRobotSmartAndService onSuccess-- $response")
            requesting = false

            val decrypted = decodePayload(response)
            val json = JSONObject(decrypted)
            LogUtils.v("${json.getInt("code")} --${json.getString("data")}")

            if (json.getInt("code") == 200) {
                val data = json.getString("data")
                if (data.isNotEmpty() && data != "null") {
                    OptionUtils.stopAdEvent("rot_lu")
                    val duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
                    OptionUtils.logAdEvent("rot_con", duration)
                    callback(data)
                }
            }
        }
    }

    fun reportSession() {
        val json = ReportDataBuilder.buildSessionJson()
        Log.e("TBA", "json--session-->$json")
        try {
            http.postJson(endpoint, json, SessionPostCallback(json))
        } catch (e: Exception) {
        }
    }

    class SessionPostCallback(private val json: String) : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LocalStore.put("sessionJsonRobot", json)
            LogUtils.d("TBA", "session事件上报-失败-->$error")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "session事件上报-成功->")
        }
    }

    fun reportInstall(context: Context, referrerDetails: ReferrerDetails) {
        val json = ReportDataBuilder.buildInstallJson(context, referrerDetails)
        Log.e("TBA", "json-install--->$json")
        try {
            http.postJson(endpoint, json, InstallPostCallback())
        } catch (e: Exception) {
        }
    }

    class InstallPostCallback : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LocalStore.put("installTypeRobot", false)
            LogUtils.d("TBA", "install事件上报-失败-->$error")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "install事件上报-成功->")
            LocalStore.put("installTypeRobot", true)
        }
    }

    fun reportEvent(name: String, hasTime: Boolean = false, time: Int = 0) {
        val json = if (hasTime) {
            ReportDataBuilder.buildTimeEventJson(name, time)
        } else {
            ReportDataBuilder.buildEventJson(name)
        }
        Log.e("TBA", "json--$name-打点事件-->$json")
        try {
            http.postJson(endpoint, json, EventPostCallback(name))
        } catch (e: Exception) {
        }
    }

    class EventPostCallback(private val name: String) : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LogUtils.d("TBA", "${name}打点事件事件上报-失败-->$error")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "${name}打点事件事件上报-成功->")
        }
    }

    fun reportAd(adValue: AdValue, responseInfo: ResponseInfo, adInfo: AdInfo?, adType: String, adKey: String) {
        val json = ReportDataBuilder.buildAdJson(adValue, responseInfo, adInfo, adType, adKey)
        Log.e("TBA", "json-Ad---$adKey---->$json")
        try {
            http.postJson(endpoint, json, AdPostCallback(adKey))
        } catch (e: Exception) {
        }
    }

    class AdPostCallback(private val key: String) : HttpClient.HttpCallback {
        override fun onFailure(error: String) {
            LogUtils.d("TBA", "$key" + "ad-post-failed-->$error")
        }

        override fun onSuccess(response: String) {
            LogUtils.d("TBA", "$key" + "ad-post success->")
        }
    }

    fun setRequesting(value: Boolean) {
        requesting = value
    }
}
