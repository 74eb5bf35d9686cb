package app.vpn

import android.content.ComponentName
import android.net.Uri
import q.b_2
import q.d_2
import q.e_2
import java.util.concurrent.locks.ReentrantLock

class VpnServiceConnection : d_2() {
    /**
     * Stores the new client and opens a session right away, so a later sendUri can use it without
     * waiting.
     */
    override fun a(name: ComponentName, newClient: b_2) {
        newClient.d(0L)
        service = newClient
        getSession()
    }

    override fun onServiceDisconnected(componentName: ComponentName) {}

    companion object {
        private var service: b_2? = null
        private var localSession: e_2? = null

        // Guards service and localSession
        private val duration = ReentrantLock()

        /**
         * Creates a session only when none is cached; it stays null until a client has connected.
         */
        private fun getSession() {
            duration.lock()
            if (localSession == null) {
                localSession = service?.c(null)
            }
            duration.unlock()
        }

        /**
         * Hands over the cached session and clears it, so the next getSession asks the client for
         * a new one.
         */
        fun takeSession(): e_2? {
            duration.lock()
            return localSession.also {
                localSession = null
                duration.unlock()
            }
        }

        @JvmStatic
        fun sendUri(url: Uri) {
            getSession()
            duration.lock()
            localSession?.c(url, null, null)
            duration.unlock()
        }
    }

}
