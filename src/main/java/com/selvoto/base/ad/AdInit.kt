/*
 * Starts ad setup in stages on the IO dispatcher: it fetches preferences, then a bootstrap config
 * that sets the screen-capture flag, stores flags and decides whether to start the Pangle SDK,
 * then logs in by device account and loads the user profile and ad slot IDs. The caller's
 * AdInitCallback is told the outcome of the preference and bootstrap stages and of the SDK start.
 * The login stage runs after that outcome may already have been reported, so its results arrive
 * later in UserMKHelper, UserProfileManager and AdIdManager.
 */
package com.selvoto.base.ad

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.net.RetrofitManager
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.GlobalScreenBlocker
import com.selvoto.base.util.NetworkDetector
import com.selvoto.base.util.UsbChargeDetector
import com.selvoto.base.util.UserMKHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

private const val TAG = "AdInit"

/**
 * Built lazily on first use and then shared by every request in this file.
 */
private val apiService by lazy {
    RetrofitManager().apiService
}

/**
 * 广告初始化入口。
 *
 * 先请求 getPreferences，成功后进入 [initNet]：
 * 1. 广告引导（getBootstrap）→ 防截屏、归因与广告开关
 * 2. 广告开关打开时初始化穿山甲 SDK
 * 3. 登录（getDevice）→ 令牌与签名密钥
 * 4. 获取用户资料与广告位ID
 */
fun adInit(context: Context, callback: AdInitCallback? = null) {
    Log.d(TAG, "adInit: 开始广告初始化")
    // Each call starts a new unscoped coroutine, so nothing cancels it when the caller goes away.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val response = apiService.getPreferences()
            val preferences = response.data
            // A response whose data is null stops the chain here and reports false, so initNet is
            // never started.
            if (preferences != null) {
                Log.d(TAG, "adInit: getPreferences 成功, isDebug=${preferences.isDebug}")
                initNet(context, callback)
            } else {
                withContext(Dispatchers.Main) {
                    Log.e(TAG, "adInit: getPreferences 返回 data 为空")
                    callback?.onResult(false, "preferences data is null")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "广告初始化前置请求失败: ${e.message}")
            Log.e(TAG, "adInit: 广告初始化前置请求失败", e)
            withContext(Dispatchers.Main) {
                callback?.onResult(false, e.message)
            }
        }
    }

}

/**
 * Reports false only if the bootstrap stage throws. A nonzero bootstrap code and a closed ad
 * switch both report true, and the login steps run after either result is reported.
 */
fun initNet(context: Context, callback:AdInitCallback? = null){
    // 调用 getBootstrap 接口
    CoroutineScope(Dispatchers.IO).launch {
        try {
            AdLogger.d(TAG, "开始调用 getBootstrap 接口...")
            // The VPN state and the USB charging state are sent as the two getBootstrap arguments.
            val hasVpn = NetworkDetector.isVpnConnected(context)
            AdLogger.d(TAG, "VPN 状态: $hasVpn")
            val chargeDetector = UsbChargeDetector(context)
            val isCharging = chargeDetector.isUsbCharging()
            AdLogger.d(TAG, "USB 充电状态: $isCharging")


            val response = apiService.getBootstrap(hasVpn, isCharging)
            // A nonzero code still reports success and returns, so neither the SDK start nor the
            // login is attempted.
            if (response.code != 0) {
                AdLogger.w(TAG, "getBootstrap 接口返回异常：code=${response.code}")
                withContext(Dispatchers.Main) {callback?.onResult(true, null) }
                return@launch
            }
            AdLogger.i(TAG, "getBootstrap 接口调用成功")

            val isBlock = response.data?.isPreventScreenCapture ?: false
            withContext(Dispatchers.Main) {
                // The value is inverted. For example, isPreventScreenCapture = true sets enabled
                // to false. Missing data gives false, which sets enabled to true.
                GlobalScreenBlocker.enabled = !isBlock
            }
            // This stores response.data?.isAd, which is null when data is missing.
            AppMkHelper.encode("IS_GUIYIN", response.data?.isAd)
            // When data is missing the ad switch defaults to open.
            val isAdOpen = response.data?.is_ad_open ?: true

            AppMkHelper.encode("IS_AD_OPEN", isAdOpen)

            // 只有 is_ad_open 为 true 时才初始化穿山甲 SDK
            if (isAdOpen) {
                Log.d(TAG, "initNet: is_ad_open = true，准备初始化穿山甲 SDK")
                // The callback is not called here. It is passed to the SDK's success or fail
                // handler.
                initAdManagerHolder(context, callback)
            } else {
                Log.d(TAG, "initNet: is_ad_open = false，跳过穿山甲初始化")
                withContext(Dispatchers.Main) {
                    callback?.onResult(true, null)
                }
            }

            // Login runs whether or not the SDK was started, and this coroutine does not wait for
            // the SDK result.
            try {
                val loginMap = TTAdManagerHolder.build(
                    "account" to AppMkHelper.decodeString("ANDROID_ID"),
                )
                val loginResponse = apiService.getDevice(loginMap)
                if(loginResponse.code != 0){
                    Log.w(TAG,"登录失败: ${loginResponse.msg}")
                    // A failed login skips the token, the profile and the ad IDs, and the callback
                    // is not called again.
                    return@launch
                }
                UserMKHelper.encode("APP_USER_TOKEN", loginResponse.data?.token)

                UserMKHelper.encode("APP_SIGN_KEY", loginResponse.data?.signKey)

                val profileResponse = apiService.getUserProfile()
                // A null profile leaves any earlier UserProfileManager value in place.
                profileResponse.data?.let { UserProfileManager.userProfile = it }

                // 获取广告位ID
                try {
                    // A failure here is only logged, so the stored token and profile are kept.
                    AdIdManager.fetchAllAdIds()
                } catch (e: Exception) {
                    Log.e(TAG, "获取广告位ID异常: ${e.message}")
                }
            }catch (e:Exception){
                Log.e(TAG,"登录异常: ${e.message}")
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "getBootstrap 接口异常: ${e.message}")
            Log.e(TAG, "initNet: getBootstrap异常", e)
            withContext(Dispatchers.Main) {
                callback?.onResult(false, e.message)
            }
        }
    }
}

/**
 * 仅初始化穿山甲 SDK（不触发登录、广告引导等网络请求）。
 */
@Throws(JSONException::class)
fun initAdManagerHolder(context: Context, callback: AdInitCallback? = null) {
    TTAdManagerHolder.init(context, object : TTAdSdk.Callback {
        override fun success() {
            AdLogger.i(TAG, "穿山甲初始化成功")
            Log.d(TAG, "initAdManagerHolder: 穿山甲初始化成功")
            // This reports only the SDK result. It does not report whether login has finished.
            callback?.onResult(true, null)
        }

        override fun fail(code: Int, msg: String?) {
            AdLogger.e(TAG, "穿山甲初始化失败: code=$code, msg=$msg")
            Log.e(TAG, "initAdManagerHolder: 穿山甲初始化失败 code=$code, msg=$msg")
            callback?.onResult(false, "$code: $msg")
        }
    })
}
