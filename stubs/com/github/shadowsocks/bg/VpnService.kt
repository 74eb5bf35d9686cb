// Stand-in for the VPN core's VPN service: it opens no tunnel and only reports its state.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Started, the service goes Connecting then Connected; started with ACTION_STOP, it goes Stopping
 * then Stopped. Each state reaches every bound listener on the main thread.
 */
class VpnService : Service() {

    fun interface StateListener {
        fun onStateChanged(state: BaseService.State, profileName: String?, msg: String?)
    }

    inner class LocalBinder : Binder() {
        val state get() = this@VpnService.state.ordinal

        fun register(listener: StateListener) = listeners.add(listener)

        fun unregister(listener: StateListener) = listeners.remove(listener)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<StateListener>()
    private var state = BaseService.State.Idle

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            changeState(BaseService.State.Stopping)
            handler.post { changeState(BaseService.State.Stopped) }
        } else {
            changeState(BaseService.State.Connecting)
            handler.post { changeState(BaseService.State.Connected) }
        }
        return START_NOT_STICKY
    }

    private fun changeState(newState: BaseService.State) {
        state = newState
        listeners.forEach { it.onStateChanged(newState, null, null) }
    }

    companion object {
        const val ACTION_STOP = "com.github.shadowsocks.CLOSE"

        /** The action of the intent a client binds with. */
        const val ACTION_SERVICE = "com.github.shadowsocks.SERVICE"
    }
}
