/*
 * Tracks live activities through lifecycle callbacks and keeps FLAG_SECURE on their windows in
 * step with enabled. init must run before the first activity is created for every window to be
 * covered. After that, each change to enabled rewrites the flag on every tracked window that is
 * still alive.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * enabled = true lets screens be captured; false puts FLAG_SECURE on the window of every
 * activity alive now and of every activity created later. AdInit sets it from the bootstrap's
 * is_prevent_screen_capture, on the main thread.
 */
object GlobalScreenBlocker {

    /**
     * Activities are held weakly, so this list does not keep finished activities in memory.
     */
    private val activities = mutableListOf<WeakReference<Activity>>()

    var enabled: Boolean = true
        set(value) {
            field = value
            activities.mapNotNull { it.get() }.forEach { apply(it) }
        }

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(WeakReference(activity))
                // A new window starts without FLAG_SECURE, so only blocking needs doing here.
                if (!enabled) {
                    apply(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Removes this activity along with any reference whose activity has already been
                // collected.
                activities.removeAll { it.get() == null || it.get() == activity }
            }
        })
    }

    /**
     * Both branches act on every call, so setting enabled to the value it already has just
     * reapplies the same flag.
     */
    private fun apply(activity: Activity) {
        if (enabled) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
