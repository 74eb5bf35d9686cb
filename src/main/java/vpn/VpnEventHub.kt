package vpn

import app.analytics.AnalyticsLog

/**
 * Where the launch screen tells what it expects of the VPN.
 */
object VpnEventHub {
    interface Callback {
        fun onVpnExpectedStart()
        fun onVpnDetectedOrPermissionDenied()
    }

    private val callback = object : Callback {
        override fun onVpnExpectedStart() = AnalyticsLog.log("vpn expected to start")

        override fun onVpnDetectedOrPermissionDenied() = AnalyticsLog.log("vpn detected or permission denied")
    }

    fun callback(): Callback = callback
}
