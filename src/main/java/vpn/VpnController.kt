/*
 * Starts or stops the VPN service; stopping is also a service start, carrying ACTION_STOP for the
 * service to act on.
 */
package vpn

import android.content.Intent
import bootstrap.Bootstrap
import com.github.shadowsocks.bg.VpnService

/**
 * Starts and stops the VPN service.
 */
object VpnController {
    fun start() {
        Bootstrap.app.startService(Intent(Bootstrap.app, VpnService::class.java))
    }

    fun stop() {
        Bootstrap.app.startService(Intent(Bootstrap.app, VpnService::class.java).setAction(VpnService.ACTION_STOP))
    }
}
