/*
 * Holds startup flags and a store string parsed from JSON by Gson, each field bound to the key in
 * its annotation.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * is_ad_open and is_prevent_screen_capture default to true; the other fields default to false,
 * zero or null.
 */
data class Bootstrap(
    @SerializedName(value = "is_ad")
    val isAd: Boolean = false,

    @SerializedName(value = "store")
    val store: String? = null,

    @SerializedName(value = "temp_id")
    val tempId: Int = 0,

    @SerializedName(value = "is_lead")
    val isLead: Boolean = false,


    @SerializedName(value = "is_ad_open")
    val is_ad_open: Boolean = true,


    @SerializedName(value = "is_prevent_screen_capture")
    val isPreventScreenCapture: Boolean = true,

)
