/*
 * Holds four feature flags parsed from JSON by Gson, each bound to its annotated key and
 * defaulting to false.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class Preferences(
    @SerializedName("showAccess") val showAccess: Boolean = false,
    @SerializedName("wechat") val wechat: Boolean = false,
    @SerializedName("alipay") val alipay: Boolean = false,
    @SerializedName("is_debug") val isDebug: Boolean = false,
)
