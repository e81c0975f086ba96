package com.selvoto.base.bean

/**
 * Ad kind of AdLoadResult and AdPositionBean: desc is its readable name, reportKey the key it is
 * reported under.
 */
enum class AdType(val desc: String, val reportKey: String)
