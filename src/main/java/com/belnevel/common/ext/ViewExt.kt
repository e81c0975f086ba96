/*
 * Click helpers that throttle repeated taps on each view separately, plus a shorthand for making a
 * view visible.
 */
package com.belnevel.common.ext

import android.os.SystemClock
import android.view.View
import com.belnevel.common.R

/**
 * Clicks closer together than this are dropped.
 */
private const val FAST_CLICK_INTERVAL = 500L

fun View.setOnFastClickListener(listener: (View) -> Unit) {
    setOnFastClickListener(listener, FAST_CLICK_INTERVAL)
}

/**
 * The time of the last accepted click is kept in the view's tag R.id.last_click_time, so the
 * throttle is per view. A click passes when the view has no accepted click yet or interval ms
 * have gone by since it.
 */
fun View.setOnFastClickListener(listener: (View) -> Unit, interval: Long) {
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val lastClickTime = view.getTag(R.id.last_click_time) as? Long
        // With the 500 ms default, clicks at 1000, 1300 and 1500 ms run at 1000 and 1500. The 1300
        // click is dropped without updating the stored time.
        if (lastClickTime == null || now - lastClickTime >= interval) {
            view.setTag(R.id.last_click_time, now)
            listener(view)
        }
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}
