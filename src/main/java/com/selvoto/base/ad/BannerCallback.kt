/*
 * Banner ad event listener whose methods all default to no-ops.
 */
package com.selvoto.base.ad

interface BannerCallback {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdClose() {}
    fun onAdFail(code: Int, message: String) {}
}
