/*
 * Backed by the MMKV instance "user", kept apart from AppMkHelper's "app" store.
 */
package com.selvoto.base.util

import com.tencent.mmkv.MMKV

/**
 * The signed-in device's data: APP_USER_TOKEN and APP_SIGN_KEY.
 */
object UserMKHelper : MkHelper() {

    private const val MMKV_ID = "user"

    override fun getMk(): MMKV {
        return MMKV.mmkvWithID(MMKV_ID)
    }
}
