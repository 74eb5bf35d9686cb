/*
 * Binds to the VPN service, creating it if needed, and passes what it reports to one Callback.
 * connect binds and keeps the callback. onServiceConnected takes the binder as the service's local
 * binder, links for death when asked, and registers this object for state changes. It then gives
 * the callback a view whose state reads through that binder, and each state change passes through
 * onStateChanged to the callback. disconnect unregisters, unbinds only after a connect, and drops
 * the callback, so later events reach nobody.
 */
package connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService

/**
 * Binds a page to the VPN service and passes the service's state changes to a Callback.
 *
 * @param listenForDeath when true, the death of the service's binder reaches onBinderDied.
 */
class ServiceConnector(private val listenForDeath: Boolean) : ServiceConnection, IBinder.DeathRecipient,
    VpnService.StateListener {

    interface Callback {
        fun onStateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IConnectionService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    private var connectionActive = false
    private var callback: Callback? = null
    private var binder: VpnService.LocalBinder? = null

    // How often the service should report traffic; the stand-in service has none to report.
    private var updateInterval = 0L

    fun connect(context: Context, callback: Callback) {
        // A repeated connect before disconnect is ignored, keeping the first callback and a single
        // bind.
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        context.bindService(Intent(context, VpnService::class.java).setAction(VpnService.ACTION_SERVICE), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        unlink()
        // Guarded because unbindService throws for a connection that is not bound.
        if (connectionActive) context.unbindService(this)
        connectionActive = false
        callback = null
    }

    fun setUpdateInterval(ms: Long) {
        updateInterval = ms
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        val local = service as VpnService.LocalBinder
        binder = local
        // unlink unlinks under the same flag, so the two must stay paired.
        if (listenForDeath) local.linkToDeath(this, 0)
        local.register(this)
        callback?.onServiceConnected(object : IConnectionService {
            override val state get() = local.state
        })
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        unlink()
        callback?.onServiceDisconnected()
    }

    override fun binderDied() {
        binder = null
        callback?.onBinderDied()
    }

    override fun onStateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        callback?.onStateChanged(state, profileName, msg)
    }

    private fun unlink() {
        binder?.let {
            it.unregister(this)
            if (listenForDeath) it.unlinkToDeath(this, 0)
        }
        binder = null
    }
}
