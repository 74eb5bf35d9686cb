/*
 * Keeps live activities in one locked list that AppActivityCallbacks fills on creation and empties
 * on destruction. contains and finish match with isInstance, so subclasses count.
 */
package lifecycle

import android.app.Activity

/**
 * The activities alive in this process, oldest first.
 */
object ActivityStack {
    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) = synchronized(activities) { activities.add(activity) }

    fun remove(activity: Activity) = synchronized(activities) { activities.remove(activity) }

    fun contains(cls: Class<out Activity>) = synchronized(activities) { activities.any { cls.isInstance(it) } }

    fun top(): Activity? = synchronized(activities) { activities.lastOrNull() }

    /**
     * Matches are copied under the lock and finished after it is released.
     */
    fun finish(cls: Class<out Activity>) = synchronized(activities) { activities.filter { cls.isInstance(it) } }.forEach { it.finish() }
}
