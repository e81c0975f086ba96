/*
 * Shared helpers for Robolectric tests that run the app against a test server. settle pumps the
 * main looper while background threads answer, freshProcess resets static state between tests, and
 * toMain and loggedIn walk the startup path. The view helpers find an ad by its placeholder
 * TextView, whose text is "广告" with the code id on a second line, and find its skip/close control
 * as that block's second sibling. A typical test calls freshProcess, then loggedIn or toMain, then
 * shows ads and ends them with watchAndClose or control.
 */
package com.selvoto.base

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.selvoto.base.ad.AdIdManager
import com.selvoto.base.ad.TTInterstitialAdManager
import com.selvoto.base.ad.TTMediationRewardVideoAdManager
import com.selvoto.base.ad.TTMediationSplashAdManager
import com.selvoto.base.ad.adInit
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import com.valvirex.qnznmfdwjsq.bcf.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared steps of the ad, network and app-wide tests. */
abstract class AppFlowTest : AppTest() {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper until [done] holds while network threads answer; the test clock keeps
     * to the wall clock's pace, so a slow answer doesn't let the app's own timers run ahead.
     */
    fun settle(timeoutMs: Long = 30000, done: () -> Boolean) {
        // The deadline is in nanoseconds. For example, the default 30000 ms becomes 3×10^10 ns,
        // and the check throws IllegalStateException "timed out" once the wall clock passes it.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        // The condition is tested before any step, so a condition that already holds returns
        // without idling at all.
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            idleFor(10)
            Thread.sleep(10)
        }
    }

    /**
     * Runs tasks that fall due within the next ms of looper time and moves the looper clock
     * forward by that amount, without any real waiting.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The process-wide state a new process starts with: BaseApplication's counters (activities of
     * earlier tests were never stopped) and no ad left showing or loading from an earlier screen.
     */
    fun freshProcess() {
        // Writes each static field by reflection with a null receiver. The names must match
        // BaseApplication's declared fields exactly, or getDeclaredField throws
        // NoSuchFieldException.
        mapOf(
            "activityCount" to 0, "appState" to BaseApplication.Companion.AppState.UNKNOWN,
            "isReallyBackground" to false, "receivedUiHidden" to false
        ).forEach { (name, value) ->
            BaseApplication::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // Each ad manager is a process-wide singleton, so an ad that an earlier test showed or
        // loaded would otherwise still be held here.
        TTMediationSplashAdManager.getInstance().destroy()
        TTInterstitialAdManager.getInstance().destroy()
        TTMediationRewardVideoAdManager.getInstance().destroy()
        TTMediationBannerAdManager.getInstance().destroy()
        TTMediationFeedAdManager.getInstance().destroyAllAds()
    }

    /** From the launcher: confirm, adInit, the splash ads, then MainActivity as Android swaps them. */
    fun toMain(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // Tapping confirm starts the launch path. The wait below allows 60 s because adInit and
        // the splash ads run before MainActivity is started.
        splash.get().mBinding.rlConfirm.performClick()
        settle(60000) { shadowOf(splash.get()).peekNextStartedActivity() != null }
        // The splash is paused before MainActivity is set up and stopped only afterwards, the
        // order Android follows when one activity replaces another.
        splash.pause()
        // nextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        splash.stop().destroy()
        return main
    }

    /** Runs adInit and waits until the app is logged in and has the placement ids. */
    fun loggedIn() {
        // Only reports sent after this point count, so a login left over from an earlier test
        // can't end the wait.
        val before = server.reports.size
        adInit(app)
        // Waits until the newest new report whose body has an "rid" carries the tid that
        // AdIdManager now holds. Until then the comparison is against null or an older tid.
        settle { server.reports.drop(before).lastOrNull { it.body["rid"] != null }?.tid == AdIdManager.tid }
    }

    /** The placeholder block ("广告" and the code id) of the ad [codeId] under [root]. */
    fun placeholder(root: View, codeId: String): TextView? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == "广告\n$codeId" }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { placeholder(root.getChildAt(it), codeId) }
        else -> null
    }

    /** The ad's skip/close control, laid beside its block. */
    fun control(root: View, codeId: String): View = (placeholder(root, codeId)!!.parent as ViewGroup).getChildAt(1)

    /** The full-screen ad dialog showing [codeId]. */
    fun fullScreenAd(codeId: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && placeholder(it.window!!.decorView, codeId) != null }

    /** Watches the shown full-screen ad to its end and closes it. */
    fun watchAndClose(codeId: String) {
        // fullScreenAd is null until the dialog appears, so the dialog is awaited before being
        // read.
        settle { fullScreenAd(codeId) != null }
        val ad = fullScreenAd(codeId)!!
        // 3.1 s of looper time passes before the control is tapped. The ad therefore reaches its
        // end and reports completion before the close, as the interstitial and reward tests
        // expect.
        idleFor(3100)
        control(ad.window!!.decorView, codeId).performClick()
        idle()
    }
}
