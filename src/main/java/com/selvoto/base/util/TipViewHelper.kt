/*
 * Adds and removes a single tip image on an activity's decor view, and marks it with a fixed tag
 * so hide can find it again.
 */
package com.selvoto.base.util

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat

/**
 * Lays an image tip over the centre of an activity's window, above its content.
 */
object TipViewHelper {

    private const val TIP_TAG = "TipViewHelper_tip"

    /**
     * The image is drawn at scale times its own size. A null, finishing or destroyed activity
     * gets no tip; an earlier tip on the same activity is replaced.
     */
    fun show(activity: Activity?, resId: Int, scale: Float) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        // Returns without showing anything when the decor view is not a ViewGroup or the resource
        // has no drawable.
        val decorView = activity.window.decorView as? ViewGroup ?: return
        val drawable = ContextCompat.getDrawable(activity, resId) ?: return
        // Clearing first keeps at most one tip per activity, because hide removes only the first
        // view carrying the tag.
        hide(activity)
        val tipView = ImageView(activity).apply {
            tag = TIP_TAG
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(drawable)
        }
        // The size comes from the drawable's intrinsic size; for example, 200 by 100 px at scale
        // 1.5 gives 300 by 150.
        val layoutParams = FrameLayout.LayoutParams(
            (drawable.intrinsicWidth * scale).toInt(),
            (drawable.intrinsicHeight * scale).toInt(),
            Gravity.CENTER
        )
        decorView.addView(tipView, layoutParams)
    }

    fun hide(activity: Activity) {
        val decorView = activity.window.decorView as? ViewGroup ?: return
        // Does nothing when no tip is shown.
        decorView.findViewWithTag<View>(TIP_TAG)?.let { decorView.removeView(it) }
    }
}
