/*
 * Fetches ad slot IDs from the backend and copies them into the mutable gmload* fields in
 * Constants, storing the response's tid and rulesIds alongside. fetchAllAdIds builds its request
 * from basePostBodys plus rid, channel and type. getAdCode only reads those fields, so it returns
 * the initial values until a fetch has succeeded. isLoaded becomes true only on success and
 * nothing here resets it.
 */
package com.selvoto.base.ad

import android.util.Log
import com.selvoto.base.Constants
import com.selvoto.base.net.RetrofitManager

private const val TAG = "AdIdManager"

object AdIdManager {

    /**
     * lazy delays creating the RetrofitManager until the first fetch, not when this object is
     * first used.
     */
    private val apiService by lazy { RetrofitManager().apiService }

    var tid: String = ""
        private set
    var rulesIds: List<String> = emptyList()
        private set
    var isLoaded: Boolean = false
        private set

    /**
     * 获取所有广告位信息（rid=2）
     * 成功后自动更新 Constants 中的广告位ID变量
     */
    suspend fun fetchAllAdIds(): Boolean {
        Log.d(TAG, "开始获取所有广告位ID(rid=2)...")
        try {
            val params = basePostBodys()
            params["rid"] = 2
            params["channel"] = Constants.Channel
            params["type"] = Constants.Type

            val body = params.toAdRequestBody()
            val response = apiService.getGMload(body)

            // Success needs both code 0 and non-null data. Any other outcome, including a thrown
            // exception, is logged and returns false, leaving tid, rulesIds and the IDs unchanged.
            if (response.code == 0) {
                val data = response.data
                if (data != null) {
                    tid = data.tid
                    rulesIds = data.rulesIds

                    // 更新 Constants 中对应的广告位ID变量
                    data.aids.forEach { (adType, adId) ->
                        when (adType) {
                            // For example, an aids entry "10001" to "abc" sets gmloadnocpid to
                            // "abc", while an entry with an unknown key is skipped.
                            Constants.GM_KP -> Constants.gmloadnokpid = adId
                            Constants.GM_CP -> Constants.gmloadnocpid = adId
                            Constants.GM_Banner -> Constants.gmloadbannerid = adId
                            Constants.GM_XXL -> Constants.gmloadxxlid = adId
                            Constants.GM_JL -> Constants.gmloadjlid = adId
                        }
                    }

                    // Set only after every aids entry has been copied.
                    isLoaded = true
                    Log.d(TAG, "所有广告位ID获取成功, aids=${data.aids}")
                    return true
                }
                Log.w(TAG, "广告位ID获取失败: data为空")
            } else {
                Log.w(TAG, "广告位ID获取失败: code=${response.code}, msg=${response.msg}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "广告位ID获取异常: ${e.message}")
        }
        return false
    }

    /**
     * 根据广告类型获取对应的广告位ID
     * @param adType 广告类型 (Constants.GM_JL / GM_CP / GM_XXL / GM_KP / GM_Banner)
     * @return 对应的广告位ID
     */
    fun getAdCode(adType: String): String {
        return when (adType) {
            Constants.GM_KP -> Constants.gmloadnokpid
            Constants.GM_CP -> Constants.gmloadnocpid
            Constants.GM_Banner -> Constants.gmloadbannerid
            Constants.GM_XXL -> Constants.gmloadxxlid
            // Any unrecognised type falls back to the reward video ID rather than failing.
            Constants.GM_JL -> Constants.gmloadjlid
            else -> Constants.gmloadjlid
        }
    }
}
