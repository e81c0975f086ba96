/*
 * Helpers that take the tests extending AppTest from the app's launcher entry into MainActivity
 * and its tabs. mainFromLauncher confirms the privacy panel, then polls until the splash screen
 * has started MainActivity. openMyTab and tap build on it. tap moves the clock forward before each
 * click.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.app.Activity
import android.view.View
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import com.valvirex.qnznmfdwjsq.bcf.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** MainActivity as the launcher reaches it: privacy confirmed, adInit and the splash ads run. */
fun AppTest.mainFromLauncher(): MainActivity {
    val splash = launch()
    splash.findViewById<View>(R.id.rlConfirm)!!.performClick()
    // The splash stage may need up to 30 seconds of polling before MainActivity is started.
    // peekNextStartedActivity reads the started intent without consuming it.
    waitFor(30000) {
        shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
    }
    return next(splash, MainActivity::class.java)
}

/** [mainFromLauncher], then a tap on the bottom bar's "my" group. */
fun AppTest.openMyTab(): MainActivity {
    val main = mainFromLauncher()
    main.mBinding.llMy.performClick()
    // The fragment's view exists only after the tab switch has been processed, so the wait ends
    // once the view is created.
    waitFor { main.myFragment.view != null }
    return main
}

/** A user's tap: later than the fast-click guard of the view's last one. */
fun AppTest.tap(root: View, id: Int) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    root.findViewById<View>(id)!!.performClick()
    idle()
}

fun AppTest.tap(screen: Activity, id: Int) = tap(screen.window.decorView, id)
