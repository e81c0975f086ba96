/*
 * Reads device facts: the model name from Build, and the status bar height in px from the
 * platform's own dimen resource, looked up by name at run time.
 */
package com.belnevel.common.utils

import android.content.Context
import android.os.Build

object DeviceUtils {

    fun getSystemModel(): String {
        return Build.MODEL
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, giving a height of 0.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}
