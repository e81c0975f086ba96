package com.selvoto.base

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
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
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared steps of the ad, network and app-wide tests. */
abstract class AppFlowTest : AppTest() {
    companion object {
        private var first: BackendServer? = null

        /**
         * The app builds its ad and report services once per process, on the base URL of that
         * moment, so every class keeps to the first backend started (AppTest starts one a class).
         */
        @JvmStatic
        @BeforeClass
        fun oneBackend() {
            val kept = first ?: server.also { first = it }
            if (kept !== server) server.stop()
            server = kept
            System.setProperty("backend.url", kept.url())
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * The analytics SDK's background thread retries its unreachable config host in a tight loop
     * under the fast test clock and leaks sockets until the JVM runs out of files; it is stopped.
     */
    private fun quietAnalytics() =
        Thread.getAllStackTraces().keys.filter { it.name == "efs-base" }.forEach { (it as? HandlerThread)?.quit() }

    /**
     * Runs the main looper until [done] holds while network threads answer; the test clock keeps
     * to the wall clock's pace, so a slow answer doesn't let the app's own timers run ahead.
     */
    fun settle(timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            quietAnalytics()
            idleFor(10)
            Thread.sleep(10)
        }
    }

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The process-wide state a new process starts with: BaseApplication's counters (activities of
     * earlier tests were never stopped) and no ad left showing or loading from an earlier screen.
     */
    fun freshProcess() {
        mapOf(
            "activityCount" to 0, "appState" to BaseApplication.Companion.AppState.UNKNOWN,
            "isReallyBackground" to false, "receivedUiHidden" to false
        ).forEach { (name, value) ->
            BaseApplication::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        TTMediationSplashAdManager.getInstance().destroy()
        TTInterstitialAdManager.getInstance().destroy()
        TTMediationRewardVideoAdManager.getInstance().destroy()
        TTMediationBannerAdManager.getInstance().destroy()
        TTMediationFeedAdManager.getInstance().destroyAllAds()
    }

    /** From the launcher: confirm, adInit, the splash ads, then MainActivity as Android swaps them. */
    fun toMain(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        splash.get().mBinding.rlConfirm.performClick()
        settle(60000) { shadowOf(splash.get()).peekNextStartedActivity() != null }
        splash.pause()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
        splash.stop().destroy()
        return main
    }

    /** Runs adInit and waits until the app is logged in and has the placement ids. */
    fun loggedIn() {
        val before = server.reports.size
        adInit(app)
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
        settle { fullScreenAd(codeId) != null }
        val ad = fullScreenAd(codeId)!!
        idleFor(3100)
        control(ad.window!!.decorView, codeId).performClick()
        idle()
    }
}
