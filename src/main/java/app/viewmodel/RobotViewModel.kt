/*
 * Holds the connection screen's LiveData state and decides whether the app is blocked by region.
 * isRestrictedByIp reads cached JSON IP lookups from MMKV. It prefers the ipInformation record,
 * falls back to ipInformation2, and finally falls back to the device language. showPolicyDialog
 * shows the blocking message and exits the app.
 */
package app.viewmodel

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.robot.lawa.pages.DataBindingPage
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.AppUtils
import com.robot.lawa.app.Lawa
import com.robot.option.RobotIp2Bean
import com.robot.option.RobotIpBean
import server.ServerProfile
import java.util.Locale

class RobotViewModel : ToggleViewModel() {

    val status = MutableLiveData<ServerProfile>()
    val signal = MutableLiveData<Float>()
    val elapsed = MutableLiveData(0L)
    val buttonText = MutableLiveData("Connect")
    val ready = MutableLiveData(false)

    /**
     * Returns true when the cached country_code is IR, CN, HK or MO; when the ipInformation string
     * is null or empty, the decision is delegated to isRestrictedByIp2.
     */
    fun isRestrictedByIp(): Boolean {
        var isRestricted = false

        val ip =
            Lawa.getMMKV().decodeString("ipInformation")

        if (ip.isNullOrEmpty()) {
            isRestricted = isRestrictedByIp2()
        } else {
            GsonUtils.fromJson<RobotIpBean>(
                ip,
                IpTypeToken().type
            ).let { ipInformation ->
                isRestricted =
                    ipInformation.country_code == "IR" || ipInformation.country_code == "CN"
                            || ipInformation.country_code == "HK" || ipInformation.country_code == "MO"
            }
        }

        return isRestricted
    }

    /**
     * Applies the same country check to the cc field of ipInformation2. If that string is also
     * missing, the default locale decides: a zh or fa device is restricted, while an en device is
     * not.
     */
    private fun isRestrictedByIp2(): Boolean {
        var isRestricted = false

        val ip =
            Lawa.getMMKV().decodeString("ipInformation2")
        val language = Locale.getDefault().language
        if (ip.isNullOrEmpty()) {
            isRestricted = language == "zh" || language == "fa"
        } else {
            GsonUtils.fromJson<RobotIp2Bean>(
                ip,
                Ip2TypeToken().type
            ).let { ipInformation ->
                isRestricted =
                    ipInformation.cc == "IR" || ipInformation.cc == "CN"
                            || ipInformation.cc == "HK" || ipInformation.cc == "MO"
            }
        }

        return isRestricted
    }
    /**
     * Shows a dialog that cannot be cancelled. Its only button dismisses it and then calls
     * AppUtils.exitApp().
     */
    fun showPolicyDialog(context: DataBindingPage<*, *>) {
        val dialog = AlertDialog.Builder(context)
            .setTitle("VPN")
            .setMessage("Due to policy reasons,this service is not available in your country")
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
                AppUtils.exitApp()
            }.create()
        dialog.setCancelable(false)
        dialog.show()

        // Button views exist only after show(), so the coloring must follow it; the safe calls
        // skip any button the dialog lacks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.BLACK)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(Color.BLACK)
    }

}
