package free.unblock.proxy.robot

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.robot.lawa.pages.MainPage
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import server.ServerRepository

/** Tests of the app as it runs: the local server replacement is up and set before the app starts. */
abstract class Hosted {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestServer.server
        }
    }

    private var started: Host? = null

    protected val host: Host get() = started ?: Host().also { started = it }

    @After
    fun closeHost() {
        started?.close()
    }

    /** Launches the app and waits for the main screen with the servers of the config request. */
    protected fun mainPage(): MainPage {
        host.launch()
        assertTrue(host.runUntil(30_000) { host.top is MainPage && ServerRepository.computersList.isNotEmpty() })
        host.advance(1_000)
        return host.top as MainPage
    }

    /** The data binding of a page's layout. */
    protected fun <T : ViewDataBinding> binding(page: Activity): T =
        DataBindingUtil.getBinding(page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** Waits in real time, running the main looper, until [done] holds. */
    protected fun waitFor(maxMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + maxMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    protected fun click(view: View) {
        assertTrue(view.performClick())
        host.advance(0)
    }
}
