/*
 * Sends ad lifecycle reports (load, show, click, completion and error) to the backend as
 * fire-and-forget coroutines tied to the calling activity. Each function fills a fresh map from
 * basePostBodys with the ad type as "class", the shared Type constant and a timestamp in seconds.
 * It then turns the map into a JSON body with toAdRequestBody and posts it through one lazily
 * created ApiService. Failures are only logged, so callers never receive an error or a result.
 */
package com.selvoto.base.ad

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.Constants
import com.selvoto.base.net.ApiService
import com.selvoto.base.net.RetrofitManager
import kotlinx.coroutines.launch

private const val TAG = "AdReportExt"

/**
 * Built on first access and then shared by every report function here. That first access happens
 * inside a launched coroutine's try block, so an exception thrown while creating it is caught and
 * logged.
 */
private val reportApiService: ApiService by lazy { RetrofitManager().apiService }

/**
 * 上报加载
 * @param adType 广告类型，作为 class 字段上报
 */
fun FragmentActivity.reportLoad(adType: String) {
    // The function returns immediately while the request runs in lifecycleScope, which is
    // cancelled when the activity is destroyed, so a report still in flight then is dropped.
    lifecycleScope.launch {
        try {
            val body = basePostBodys().apply {
                put("class", adType)
                put("channel", Constants.Channel)
                put("type", Constants.Type)
                // Seconds since the epoch as a string, by integer division of milliseconds:
                // 1234567 ms becomes "1234".
                put("timestamp", (System.currentTimeMillis() / 1000).toString())
            }.toAdRequestBody()
            // The response is ignored; only a thrown exception is logged.
            reportApiService.getGMload(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报加载异常: ${e.message}")
        }
    }
}

/**
 * 上报展示
 *
 * @param tid 广告加载ID
 * @param ecpmInfo 广告成交价信息，可为 null
 * @param adType 广告类型，作为 class 字段上报
 */
fun FragmentActivity.reportShowed(tid: String, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
    Log.d(TAG, "reportShowed: adType=$adType, tid=$tid")
    lifecycleScope.launch {
        try {
            val body = basePostBodys().apply {
                put("class", adType)
                put("tid", tid)
                put("channel", Constants.Channel)
                // A null ecpmInfo, or a null ecpm inside it, is sent as "0"; platformname likewise
                // falls back to an empty string when there is no info.
                put("ecpm", ecpmInfo?.ecpm ?: "0")
                put("platformname", ecpmInfo?.sdkName ?: "")
                put("type", Constants.Type)
                put("timestamp", (System.currentTimeMillis() / 1000).toString())
            }.toAdRequestBody()
            val response = reportApiService.getGMshowed(body)
            // Only the show report checks the response: code 0 is logged as success, and any other
            // code is logged as a warning with the server message.
            if (response.code == 0) {
                Log.d(TAG, "广告展示上传成功: adType=$adType, tid=$tid")
            } else {
                Log.w(TAG, "广告展示接口返回失败: adType=$adType, tid=$tid, msg=${response.msg}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 广告展示请求异常: tid=$tid, ${e.message}")
        }
    }
}

/**
 * 上报点击
 *
 * @param tid 广告加载ID
 * @param ecpmInfo 广告成交价信息，可为 null
 * @param adType 广告类型，作为 class 字段上报
 */
fun FragmentActivity.reportClicked(tid: String, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
    Log.d(TAG, "reportClicked: adType=$adType, tid=$tid")
    lifecycleScope.launch {
        try {
            val body = basePostBodys().apply {
                put("class", adType)
                put("tid", tid)
                put("channel", Constants.Channel)
                // Unlike reportShowed, no platformname is sent for clicks.
                put("ecpm", ecpmInfo?.ecpm ?: "0")
                put("type", Constants.Type)
                put("timestamp", (System.currentTimeMillis() / 1000).toString())
            }.toAdRequestBody()
            // Success is logged whenever this call returns without throwing; the response itself
            // is not examined.
            reportApiService.getGMclicked(body)
            Log.d(TAG, "广告点击上报成功: adType=$adType, tid=$tid")
        } catch (e: Exception) {
            Log.e(TAG, "上报点击异常: adType=$adType, tid=$tid, ${e.message}")
        }
    }
}

/**
 * 上报完播
 *
 * @param tid 广告加载ID
 * @param ecpmInfo 广告成交价信息，可为 null
 * @param adType 广告类型，作为 class 字段上报
 */
fun FragmentActivity.reportCompleted(tid: String, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
    Log.d(TAG, "reportCompleted: adType=$adType, tid=$tid")
    lifecycleScope.launch {
        try {
            val body = basePostBodys().apply {
                put("class", adType)
                put("tid", tid)
                put("channel", Constants.Channel)
                put("ecpm", ecpmInfo?.ecpm ?: "0")
                put("type", Constants.Type)
                put("timestamp", (System.currentTimeMillis() / 1000).toString())
            }.toAdRequestBody()
            // As with clicks, reaching the next line counts as success regardless of the response
            // contents.
            reportApiService.getGMcompleted(body)
            Log.d(TAG, "广告完播上报成功: adType=$adType, tid=$tid")
        } catch (e: Exception) {
            Log.e(TAG, "上报完播异常: adType=$adType, tid=$tid, ${e.message}")
        }
    }
}

/**
 * 上报错误
 *
 * @param message 错误信息
 * @param code 错误码
 * @param adType 广告类型，作为 class 字段上报
 */
fun FragmentActivity.reportError(message: String, code: Int, adType: String) {
    lifecycleScope.launch {
        try {
            // Error reports carry no tid, channel or ecpm, and the numeric code is converted to a
            // string, so every value in this map is a string.
            val body = basePostBodys().apply {
                put("error", message)
                put("class", adType)
                put("type", Constants.Type)
                put("code", code.toString())
                put("timestamp", (System.currentTimeMillis() / 1000).toString())
            }.toAdRequestBody()
            reportApiService.getGMerr(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报错误异常: ${e.message}")
        }
    }
}
