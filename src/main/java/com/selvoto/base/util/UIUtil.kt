/*
 * Needs no context because it uses Resources.getSystem; for example, 8 dp at density 3 gives 24
 * px.
 */
package com.selvoto.base.util

import android.content.res.Resources

object UIUtil {

    /**
     * dp to px with the system display density, rounded to the nearest px.
     */
    fun dip2Px(dpValue: Int): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
