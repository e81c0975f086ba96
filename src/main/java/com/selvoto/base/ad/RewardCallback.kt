/*
 * Rewarded ad event listener; override only the needed events, since the rest do nothing.
 */
package com.selvoto.base.ad

interface RewardCallback {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdSkip() {}
    fun onVideoComplete() {}
    fun onRewardArrived(isValid: Boolean) {}
    fun onAdClose() {}
    fun onAdFail(code: Int, message: String) {}
}
