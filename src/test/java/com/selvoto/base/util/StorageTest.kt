/*
 * Values written through AppMkHelper and UserMKHelper, including a bean saved with saveBean, are
 * read back after MMKV.initialize runs again, as it would when a new process starts. Each helper
 * keeps its own store, and getToken and isLogin read the token from the user store.
 */
package com.selvoto.base.util

import com.belnevel.common.ext.getToken
import com.belnevel.common.ext.isLogin
import com.selvoto.base.bean.Device
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @Test
    fun valuesWrittenThroughTheHelpersOutliveTheStoreInstanceEachInItsOwnStore() {
        AppMkHelper.encode(MkHelper.IS_GUIYIN, true)
        AppMkHelper.encode(AppMkHelper.OAID, "oaid-1")
        UserMKHelper.encode(MkHelper.APP_USER_TOKEN, "token-1")
        UserMKHelper.saveBean(MkHelper.USER_DATA, Device("token-1", "key-1"))
        UserMKHelper.encode(MkHelper.APP_USER_TOKEN, null) // null writes nothing

        MMKV.initialize(RuntimeEnvironment.getApplication()) // as the next process starts

        assertTrue(AppMkHelper.decodeBoolean(MkHelper.IS_GUIYIN))
        assertEquals("oaid-1", AppMkHelper.decodeString(AppMkHelper.OAID))
        assertEquals("token-1", getToken())
        assertTrue(isLogin())
        assertEquals("key-1", UserMKHelper.loadBean(MkHelper.USER_DATA, Device::class.java)?.signKey)
        // The token went only to the user store, so the app store has no such key and decodeString
        // returns an empty string for it.
        assertEquals("", AppMkHelper.decodeString(MkHelper.APP_USER_TOKEN))
    }
}
