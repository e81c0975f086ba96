/*
 * Reads the app's package name from the context that UtilsApp holds.
 */
package com.belnevel.common.utils

import com.selvoto.base.util.UtilsApp

object AppInstanceUtils {

    /**
     * The running app's package name; UtilsApp must have been initialised.
     */
    fun getPackageName(): String {
        return UtilsApp.getContext().packageName
    }
}
