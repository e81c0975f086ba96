/*
 * Holds a Gson-parsed record of text labels, numeric and string ids, a rules id list and an aids
 * map, each defaulting to empty or zero.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * rulesIds has no SerializedName, so Gson matches it by the field name rulesIds itself.
 */
data class GMload(
    @SerializedName(value = "platform_text")
    val platformText: String = "",

    @SerializedName(value = "type_text")
    val typeText: String = "",

    @SerializedName(value = "channel_text")
    val channelText: String = "",

    @SerializedName(value = "class_text")
    val classText: String = "",

    @SerializedName(value = "id")
    val id: Int = 0,

    @SerializedName(value = "gid")
    val gid: String = "",

    @SerializedName(value = "aid")
    val aid: String = "",

    @SerializedName(value = "channel")
    val channel: Int = 0,

    @SerializedName(value = "tid")
    val tid: String = "",

    val rulesIds: List<String> = listOf(),

    @SerializedName(value = "aids")
    val aids: Map<String,String> = mapOf(),

)
