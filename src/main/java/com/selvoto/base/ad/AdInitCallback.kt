package com.selvoto.base.ad

/**
 * Single-method callback receiving a success flag and a nullable message.
 */
interface AdInitCallback {
    fun onResult(success: Boolean, msg: String?)
}
