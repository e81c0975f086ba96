/*
 * Turns activity lifecycle callbacks into app-wide foreground and background signals for one
 * listener. It must be registered before any activity starts. Otherwise an activity that started
 * earlier is never counted, its stop drives the count below 0, and later signals fire at the wrong
 * time.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts started activities: the step from 0 to 1 reports onBecameForeground, the step back to 0
 * reports onBecameBackground. Every start, resume, pause, stop and destroy is passed on as well.
 */
class ForegroundCallbacks(private val listener: OnAppStatusListener) : Application.ActivityLifecycleCallbacks {

    interface OnAppStatusListener {
        fun onBecameForeground(activity: Activity)
        fun onBecameBackground()
        fun onActivityStart(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityDestroyed(activity: Activity)
    }

    /**
     * Counts activities started but not yet stopped. Moving between two activities keeps it above
     * 0, because the new activity starts before the old one stops.
     */
    private var startedCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            listener.onBecameForeground(activity)
        }
        listener.onActivityStart(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        listener.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        listener.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        listener.onActivityStopped(activity)
        // Checked after onActivityStopped has been passed on, so the listener hears of the stop
        // before the background signal.
        if (startedCount == 0) {
            listener.onBecameBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        listener.onActivityDestroyed(activity)
    }
}
