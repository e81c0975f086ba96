/*
 * Shared ad helpers that build the report map, serialize it to a JSON request body and attach
 * shield rules to a mediation ad slot.
 */
package com.selvoto.base.ad

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 基础请求参数
 */
fun basePostBodys(): HashMap<String, Any> {
    // Returns a new empty map on each call, so every report fills its own map.
    return HashMap()
}

/**
 * 将 HashMap<String, Any> 转为 JSON RequestBody
 */
fun HashMap<String, Any>.toAdRequestBody(): RequestBody {
    // Gson writes the map as one flat JSON object keyed by the map's keys.
    val json = Gson().toJson(this)
    return json.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
}

/**
 * 添加屏蔽规则标识
 */
fun MediationAdSlot.Builder.addShieldRulesIds(rulesIds: List<String>): MediationAdSlot.Builder {
    // An empty list leaves the builder unchanged; either way the same builder is returned for
    // chaining.
    if (rulesIds.isNotEmpty()) {
        this.setExtraObject("on_shield", 1)
        this.setExtraObject("id_list", rulesIds)
    }
    return this
}
