package app.vpn

import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import java.util.concurrent.locks.ReentrantLock

class VpnServiceConnection : CustomTabsServiceConnection() {
    /**
     * Stores the new client and opens a session right away, so a later sendUri can use it without
     * waiting.
     */
    override fun onCustomTabsServiceConnected(name: ComponentName, newClient: CustomTabsClient) {
        newClient.warmup(0L)
        service = newClient
        getSession()
    }

    override fun onServiceDisconnected(componentName: ComponentName) {}

    companion object {
        private var service: CustomTabsClient? = null
        private var localSession: CustomTabsSession? = null

        // Guards service and localSession
        private val duration = ReentrantLock()

        /**
         * Creates a session only when none is cached; it stays null until a client has connected.
         */
        private fun getSession() {
            duration.lock()
            if (localSession == null) {
                localSession = service?.newSession(null)
            }
            duration.unlock()
        }

        /**
         * Hands over the cached session and clears it, so the next getSession asks the client for
         * a new one.
         */
        fun takeSession(): CustomTabsSession? {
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
            localSession?.mayLaunchUrl(url, null, null)
            duration.unlock()
        }
    }

}
