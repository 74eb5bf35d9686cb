/*
 * Keeps one warmed-up Custom Tabs client and a single cached session in companion state shared by
 * all instances. When the service connects, the client is warmed up and stored, and a session is
 * created from it. sendUri creates a session if none is cached and asks the browser to preload the
 * URL. takeSession hands the cached session out once and clears it.
 */
package app.vpn

import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import java.util.concurrent.locks.ReentrantLock

class CustomTabsConnection : CustomTabsServiceConnection() {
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
        private val lock = ReentrantLock()

        private fun getSession() {
            lock.lock()
            if (localSession == null) {
                // Before the service connects, service is null, so the session stays null and
                // later calls try again.
                localSession = service?.newSession(null)
            }
            lock.unlock()
        }

        fun takeSession(): CustomTabsSession? {
            lock.lock()
            // The also block runs after the value is read, so the caller gets the old session
            // while the cache is cleared and the lock is released.
            return localSession.also {
                localSession = null
                lock.unlock()
            }
        }

        @JvmStatic
        fun sendUri(url: Uri) {
            getSession()
            lock.lock()
            localSession?.mayLaunchUrl(url, null, null)
            lock.unlock()
        }
    }

}
