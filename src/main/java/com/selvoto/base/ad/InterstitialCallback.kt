/*
 * Receives an interstitial ad's lifecycle events; onAdFail also passes the error code and message.
 */
package com.selvoto.base.ad

/**
 * All methods default to no-ops; override only the interstitial events needed.
 */
interface InterstitialCallback {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdClose() {}
    fun onAdSkip() {}
    fun onAdFail(code: Int, message: String) {}
    fun onAdNoNeed() {}
    fun onVideoComplete() {}
}
