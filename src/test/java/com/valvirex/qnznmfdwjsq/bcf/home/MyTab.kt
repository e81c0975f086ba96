package com.valvirex.qnznmfdwjsq.bcf.home

import android.view.View
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity

/**
 * From the launcher through the launch chain to MainActivity, then a tap on the bottom bar's
 * "my" group; the privacy panel is confirmed when this launch shows it.
 */
fun AppTest.openMyTab(): MainActivity {
    val splash = launch()
    if (splash.mBinding.rlFirst.visibility == View.VISIBLE) {
        splash.mBinding.rlConfirm.performClick()
    }
    waitFor(30000) { splash.isFinishing }
    val main = next(splash, MainActivity::class.java)
    main.mBinding.llMy.performClick()
    waitFor { main.myFragment.view != null }
    return main
}
