/*
 * Gives every lifecycle callback a default so implementers override only what they use; only
 * creation and destruction act, adding to and removing from ActivityStack.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks that keep ActivityStack; implementers call through super.
 */
interface AppActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    /**
     * Skipping this leaves destroyed activities in the stack, where top and finish still reach
     * them.
     */
    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.remove(activity)
    }
}
