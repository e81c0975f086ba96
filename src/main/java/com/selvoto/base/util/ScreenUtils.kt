/*
 * Reports screen sizes in px in two ways: from the context's display metrics, or as the full size
 * of the default display through WindowManager. It also converts dp to px with the context's
 * density.
 */
package com.selvoto.base.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    /**
     * Nothing is cached: every method reads the display of the context it is given, so sizes
     * follow rotation and window changes.
     */
    fun init(context: Context) {
    }

    /**
     * Width of the area apps draw in, in px (without system bars that the display metrics leave
     * out).
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Rounded to the nearest px, e.g. 10 dp at density 2.75 gives 28.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        // A negative dp value rounds toward zero after adding 0.5; for example, -1 dp at density 2
        // gives -1.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Full physical width of the display in px.
     */
    fun getRealScreenWidth(context: Context): Int {
        // Each call queries the display again, so reading the width and then the height can
        // straddle a rotation.
        return getRealSize(context).x
    }

    fun getRealScreenHeight(context: Context): Int {
        return getRealSize(context).y
    }

    @Suppress("DEPRECATION")
    private fun getRealSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // defaultDisplay and getRealSize are deprecated on newer platforms, hence the suppression
        // on the method.
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }
}
