/*
 * Models a user record read from JSON, with Gson binding each property to the key in its
 * SerializedName annotation and parsing the person key into a nested Person.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can build
 * through. Any key missing from the JSON then keeps its default, such as ratio staying 1 and
 * character staying an empty list.
 */
data class UserProfile(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("username") val username: String? = null,
    @SerializedName("headimg") val headimg: String? = null,
    @SerializedName("weixin") val weixin: String? = null,
    @SerializedName("qq") val qq: String? = null,
    @SerializedName("sex") val sex: Int = 0,
    @SerializedName("star") val star: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("character") val character: List<String> = emptyList(),
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("gold_day") val gold_day: Int = 0,
    @SerializedName("gold_yesterday") val gold_yesterday: Int = 0,
    @SerializedName("gold") val gold: Int = 0,
    @SerializedName("balance") val balance: String? = null,
    @SerializedName("income") val income: String? = null,
    @SerializedName("ratio") val ratio: Int = 1,
    @SerializedName("card_type") val card_type: Int = 0,
    @SerializedName("card_name") val card_name: String? = null,
    @SerializedName("card_end_time") val card_end_time: String? = null,
    @SerializedName("is_watermark") val is_watermark: Int = 0,
    @SerializedName("starshine") val starshine: Int = 0,
    @SerializedName("person") val person: Person = Person(),
    @SerializedName("is_bind_wx") val is_bind_wx: Int = 0,
    @SerializedName("is_bind_apple") val is_bind_apple: Int = 0
)
