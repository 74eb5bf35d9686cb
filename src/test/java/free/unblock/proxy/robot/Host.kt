package free.unblock.proxy.robot

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import app.option.HttpClient
import com.github.shadowsocks.bg.VpnService
import com.robot.lawa.app.Lawa
import java.time.Duration
import localserver.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The local server replacement, started once and set as the app's server before the app starts. */
object TestServer {
    val server: LocalServer by lazy {
        LocalServer.start().also { System.setProperty(HttpClient.SERVER_PROPERTY, it.url) }
    }
}

/**
 * Does the host's part as Android would: runs the startup initializer, starts the activities and
 * services the app asks for, moves activities through their lifecycle, hands results back, and
 * advances the main looper's clock (at twice real time, so background work keeps pace).
 */
class Host {
    val app = RuntimeEnvironment.getApplication() as Lawa

    /** Intents for other apps (share, email, system dialogs): Android would hand them on. */
    val outside = ArrayList<Intent>()

    /** Told of each page that comes on top. */
    var onTop: (Activity) -> Unit = {}

    private class Page(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Activity?) {
        val activity: Activity get() = controller.get()
        var visible = true
    }

    private val stack = ArrayList<Page>()
    private val vpn = Robolectric.buildService(VpnService::class.java).create()
    private var startId = 0

    init {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnService::class.java), vpn.get().onBind(null))
    }

    val top: Activity get() = stack.last().activity

    val activities: List<Activity> get() = stack.map { it.activity }

    fun launch() = apply {
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
    }

    /** Advances the main looper's clock by [ms], carrying out what the app asks for on the way. */
    fun advance(ms: Long) {
        runUntil(ms) { false }
    }

    /** Advances until [done] holds; fails after [maxMs] of looper time. */
    fun runUntil(maxMs: Long, done: () -> Boolean): Boolean {
        var elapsed = 0L
        while (true) {
            settle()
            if (done()) return true
            if (elapsed >= maxMs) return false
            Thread.sleep(STEP / 2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
            elapsed += STEP
        }
    }

    /** Stops every visible page, as pressing home does. */
    fun toBackground() {
        stack.lastOrNull()?.controller?.pause()
        stack.filter { it.visible }.forEach { it.controller.stop(); it.visible = false }
        settle()
    }

    fun toForeground() {
        stack.lastOrNull()?.let { it.controller.restart().resume(); it.visible = true }
        settle()
    }

    /** Finishes every page, top first, as when the task is removed. */
    fun close() {
        stack.forEach { it.activity.finish() }
        while (closeFinished()) Unit
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The visible texts of the page on top. */
    fun screenTexts(): List<String> = texts(top.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var changed = false
            shadowOf(app).nextStartedService?.let {
                // Robolectric lists binds among the starts; binds are carried out by the binding set above.
                if (it.action == VpnService.ACTION_SERVICE) Unit
                else if (it.component?.className == VpnService::class.java.name) vpn.withIntent(it).startCommand(0, ++startId)
                else outside.add(it)
                changed = true
            }
            shadowOf(app).nextStartedActivity?.let {
                open(it)
                changed = true
            }
            if (closeFinished()) changed = true
        } while (changed)
    }

    private fun open(intent: Intent) {
        val cls = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null) {
            outside.add(intent)
            return
        }
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        val existing = stack.firstOrNull { cls.isInstance(it.activity) }
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && existing != null) {
            // The task's instance comes back to the front; the pages above it finish.
            stack.subList(stack.indexOf(existing) + 1, stack.size).forEach { it.activity.finish() }
            existing.controller.newIntent(intent)
            return
        }
        val below = stack.lastOrNull()
        val forResult = below?.let { shadowOf(it.activity).peekNextStartedActivityForResult() }
            ?.takeIf { it.intent.filterEquals(intent) }
        if (forResult != null) shadowOf(below.activity).nextStartedActivityForResult
        below?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val page = Page(Robolectric.buildActivity(cls as Class<Activity>, intent), forResult?.requestCode ?: -1, below?.activity)
        stack.add(page)
        page.controller.setup()
        below?.takeIf { it.visible }?.let { it.controller.stop(); it.visible = false }
        onTop(page.activity)
    }

    private fun closeFinished(): Boolean {
        val page = stack.lastOrNull { it.activity.isFinishing } ?: return false
        val wasTop = page == stack.last()
        stack.remove(page)
        if (page.visible) page.controller.pause()
        if (wasTop) stack.lastOrNull()?.let { below ->
            if (page.requestCode >= 0 && page.caller == below.activity) {
                val finished = shadowOf(page.activity)
                shadowOf(below.activity).callOnActivityResult(page.requestCode, finished.resultCode, finished.resultIntent)
            }
            if (!below.visible) below.controller.restart()
            below.controller.resume()
            below.visible = true
            onTop(below.activity)
        }
        if (page.visible) page.controller.stop()
        page.controller.destroy()
        return true
    }

    companion object {
        private const val STEP = 50L
    }
}
