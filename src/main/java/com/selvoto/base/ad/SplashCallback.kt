/*
 * Splash ad event listener; every method is an empty default, so override only what is needed.
 */
package com.selvoto.base.ad

interface SplashCallback {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdClickJump() {}
    fun onAdSkip() {}
    fun onAdTimeOver() {}
    fun onAdClose() {}
    fun onAdNoNeed() {}
    fun onAdFail(code: Int, message: String) {}
}
