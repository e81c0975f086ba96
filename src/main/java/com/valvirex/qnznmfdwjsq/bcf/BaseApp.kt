/*
 * Application that, after base setup, passes 15 * 1000 ms to
 * BaseMvvmActivity.initGlobalInactivity.
 */
package com.valvirex.qnznmfdwjsq.bcf

import com.belnevel.common.base.BaseMvvmActivity
import com.selvoto.base.BaseApplication

class BaseApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        BaseMvvmActivity.initGlobalInactivity(15 * 1000L)
    }
}
