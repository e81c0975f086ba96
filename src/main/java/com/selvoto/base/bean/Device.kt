package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of api/auth/device: the token sent as Authorization and the key appended when signing.
 */
data class Device(
    @SerializedName("token") val token: String? = null,
    @SerializedName("sign_key") val signKey: String? = null
)
