/*
 * Runs a once-per-second tick on the main thread and passes the accumulated elapsed time to
 * registered listeners. start posts the first tick one second later, and each tick adds 1000 ms,
 * notifies listeners, then reposts itself while a handler exists. Elapsed time carries over
 * between start calls; only reset clears it to 0.
 */
package app.util

import android.os.Handler

object TickTimer {
    private val listeners: MutableList<TickListener> = mutableListOf()
    private var handler: Handler? = null
    private var elapsedMillis = 0L

    private fun stopTimer() {
        handler?.removeCallbacks(tickRunnable)
        handler = null
    }

    private val tickRunnable = Runnable { tick() }

    private fun tick() {
        notifyTick(elapsedMillis + 1000L)
        scheduleNextTick()
    }

    private fun notifyTick(millis: Long) {
        elapsedMillis = millis
        for (timer in listeners) {
            timer.onTick(elapsedMillis)
        }
    }

    private fun scheduleNextTick() {
        handler?.postDelayed(tickRunnable, 1000L)
    }

    fun addListener(callback: TickListener) {
        // Duplicates are ignored, so each listener is notified once per tick.
        listeners.addIf(callback) { callback !in listeners }
    }

    fun removeListener(callback: TickListener) {
        listeners.remove(callback)
    }

    fun reset() {
        stopTimer()
        notifyTick(0)
    }

    fun start() {
        stopTimer()
        handler = createMainHandler()
        scheduleNextTick()
    }

    interface TickListener {
        fun onTick(millis: Long)
    }
}
