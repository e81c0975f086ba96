/*
 * Resolves the app's channel name from a chain of sources and returns a non-null string on every
 * path. WalleChannelReader is tried first, then the manifest meta-data. A stored humeChannel value
 * overrides the manifest value. When no source gives a usable name, the result is "website".
 */
package com.selvoto.base.util

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.meituan.android.walle.WalleChannelReader
import com.selvoto.base.BaseApplication

object GetChannelUtils {

    var PACKAGE_CODE = "common"

    fun getChannel(): String {
        try {
            //优先使用 Walle 读取渠道
            val walleChannel = WalleChannelReader.getChannel(BaseApplication.sInstance)
            // An empty result or the literal text "null", in any case, counts as absent and falls
            // through to the manifest.
            if (!walleChannel.isNullOrEmpty() && !walleChannel.equals("null", ignoreCase = true)) {
                Log.d("TAG", "getChannel from walle: $walleChannel")
                return walleChannel
            }

            // 尝试从manifest中使用 PackageManager.getApplicationInfo
            val packageManager = BaseApplication.sInstance.packageManager
            // Any exception from here on ends in the website fallback below; a missing meta-data
            // bundle just gives no manifest channel.
            val applicationInfo = packageManager.getApplicationInfo(
                BaseApplication.sInstance.packageName, PackageManager.GET_META_DATA
            )

            // 获取 meta-data
            var channel = applicationInfo.metaData?.getString("APP_CHANNEL")
            // APP_CHANNEL takes precedence, and CHANNEL is read only when APP_CHANNEL is missing.
            if (channel == null) {
                channel = applicationInfo.metaData?.getString("CHANNEL")
            }

            //渠道划转获取到的渠道
            if(!TextUtils.isEmpty(AppMkHelper.decodeString("humeChannel"))){
                Log.d("TAG", "getChannel: ${AppMkHelper.decodeString("humeChannel")}")
                return AppMkHelper.decodeString("humeChannel")
            }

            Log.d("TAG", "getChannel: $channel")
            // 如果渠道号为 null 或 "null"，返回默认值 website
            return if (channel.isNullOrEmpty() || channel.equals("null", ignoreCase = true)) {
                "website"

            } else {
                channel
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 默认渠道号
        return "website"
    }
}
