/*
 * Each method passes the tag and message unchanged to the android.util.Log call of the same level.
 */
package com.selvoto.base.util

import android.util.Log

/**
 * Log wrapper used by the ad layer.
 */
object AdLogger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
