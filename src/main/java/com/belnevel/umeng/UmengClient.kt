/*
 * Wraps Umeng setup: preInit and init each log success or failure instead of throwing. Init then
 * requests the device OAID, stores it as text and passes the raw value to the caller's callback.
 * getDeviceOaid reads the stored text, so it returns an empty string until that callback has run.
 */
package com.belnevel.umeng

import android.app.Application
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UmengClient {
    companion object {
        private const val TAG = "UmengClient"
        const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    }

    private var deviceOaidValue = ""

    fun preInit(application: Application, channel: String) {
        try {
            UMConfigure.preInit(application, UMENG_APP_KEY, channel)
            Log.d(TAG, "友盟 preInit 成功, channel=$channel")
        } catch (e: Exception) {
            Log.e(TAG, "友盟 preInit 失败: ${e.message}")
        }
    }

    fun init(application: Application?, channel: String = "", callback: (String?) -> Unit) {
        try {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setLogEnabled(false)
            UMConfigure.init(application, UMENG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
            Log.d(TAG, "友盟 init 成功, channel=$channel")
        } catch (e: Exception) {
            Log.e(TAG, "友盟 init 失败: ${e.message}")
        }
        // This runs even when init failed above.
        UMConfigure.getOaid(application) {
            deviceOaidValue = "$it"
            Log.d(TAG, "um_oaid=$deviceOaidValue")
            callback(it)
        }
    }

    fun getDeviceOaid(): String {
        // The value is stored through a string template, so a null OAID becomes the text "null",
        // which is mapped back to an empty string here.
        return if (deviceOaidValue.isEmpty() || deviceOaidValue == "null") "" else deviceOaidValue
    }
}
