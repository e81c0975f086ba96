package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * The backend's common envelope: code 0 is success, msg explains a failure, data is the payload.
 */
data class GSBaseResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: T? = null
)
