package com.valvirex.qnznmfdwjsq.bcf.home

import android.app.Activity
import android.os.HandlerThread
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
    waitFor {
        quitUmengApm()
        shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
    }
    return next(splash, MainActivity::class.java)
}

/**
 * Offline, Umeng's APM thread (started by UMConfigure.init) retries its config fetch in bursts as
 * the test clock moves, each try leaving a socket and pipes open until a GC; within seconds the
 * process reaches its open-file limit and classes stop loading. The fetch can't succeed here.
 */
private fun quitUmengApm() =
    Thread.getAllStackTraces().keys.filterIsInstance<HandlerThread>().filter { it.name == "efs-base" }.forEach { it.quit() }

/** A user's tap: later than the fast-click guard of the view's last one. */
fun AppTest.tap(root: View, id: Int) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
    root.findViewById<View>(id)!!.performClick()
    idle()
}

fun AppTest.tap(screen: Activity, id: Int) = tap(screen.window.decorView, id)
