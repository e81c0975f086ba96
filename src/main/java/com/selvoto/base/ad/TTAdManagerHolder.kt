/*
 * Wraps TTAdSdk. init gives the SDK the app id and name from Constants, then starts it with the
 * caller's callback, and get returns its ad manager. build turns query pairs into a map, where a
 * repeated key keeps its last value.
 */
package com.selvoto.base.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.Constants

/**
 * 穿山甲 SDK 初始化入口，并提供 TTAdManager。
 */
object TTAdManagerHolder {

    /**
     * 获取 TTAdManager，用于创建广告加载器
     */
    fun get(): TTAdManager = TTAdSdk.getAdManager()

    /**
     * 初始化并启动 SDK，结果通过 callback 回调
     */
    fun init(context: Context, callback: TTAdSdk.Callback) {
        TTAdSdk.init(context, buildConfig())
        TTAdSdk.start(callback)
    }

    private fun buildConfig(): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(Constants.gmappid)
            .appName(Constants.appName)
            .build()
    }

    /**
     * 组装 api/auth/device 的查询参数
     */
    fun build(vararg pairs: Pair<String, String>): Map<String, String> = mapOf(*pairs)
}
