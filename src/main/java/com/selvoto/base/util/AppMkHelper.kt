/*
 * Points MkHelper at the MMKV instance with id "app", which is kept apart from UserMKHelper's
 * "user" store.
 */
package com.selvoto.base.util

import com.tencent.mmkv.MMKV

/**
 * App-wide settings: privacy consent, OAID, ANDROID_ID, ad switches, channel.
 */
object AppMkHelper : MkHelper() {

    private const val MMKV_ID = "app"

    override fun getMk(): MMKV {
        return MMKV.mmkvWithID(MMKV_ID)
    }
}
