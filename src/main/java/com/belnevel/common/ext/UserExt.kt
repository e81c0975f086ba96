/*
 * Reads the login token from UserMKHelper; isLogin treats any non-empty token as logged in,
 * without checking it further.
 */
package com.belnevel.common.ext

import com.selvoto.base.util.MkHelper
import com.selvoto.base.util.UserMKHelper

/**
 * The token AdInit stores after the device login; "" when there is none.
 */
fun getToken(): String {
    return UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN)
}

fun isLogin(): Boolean {
    return getToken().isNotEmpty()
}
