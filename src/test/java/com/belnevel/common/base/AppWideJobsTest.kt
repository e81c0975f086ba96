/*
 * Robolectric tests for behaviour that spans every screen: the interstitial shown after idling,
 * the splash and interstitial on return from the background, and screen-capture protection. Each
 * test first calls freshProcess and then drives activity lifecycles by hand through
 * ActivityController. WebViewActivity serves only as a second, ordinary page to move between.
 */
package com.belnevel.common.base

import android.app.Activity
import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.Intent
import android.view.MotionEvent
import android.view.WindowManager
import com.selvoto.base.AppFlowTest
import com.selvoto.base.ad.TTInterstitialAdManager
import com.selvoto.base.util.ScreenRecordProtector
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class AppWideJobsTest : AppFlowTest() {
    @Before
    fun fresh() = freshProcess()

    private fun touch(page: Activity) = page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))

    /** MainActivity's launch chain: three interstitials, each watched and closed by a user who is there. */
    private fun closeLaunchAds(main: Activity) = repeat(3) {
        touch(main)
        watchAndClose("local-interstitial")
    }

    private fun otherPage() = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java))

    @Test
    fun fifteenSecondsWithoutATouchShowAnInterstitial() {
        val main = toMain().get()
        closeLaunchAds(main)
        // Each round touches and then waits 14 s, so 28 s pass without a 15 s gap and no
        // interstitial may appear. The extra 1.5 s after the last touch makes 15.5 s without a
        // touch.
        repeat(2) {
            touch(main)
            idleFor(14000)
            assertNull(fullScreenAd("local-interstitial"))
        }
        idleFor(1500)
        settle { fullScreenAd("local-interstitial") != null }
        assertTrue(TTInterstitialAdManager.getInstance().isAdShowing())
    }

    @Test
    fun homeAndBackShowsSplashThenInterstitialAnInAppJumpShowsNone() {
        val main = toMain()
        closeLaunchAds(main.get())
        // These calls follow Android's real order for a jump between two activities: the incoming
        // page resumes before the outgoing one stops. At no moment is neither activity started.
        main.pause()
        val other = otherPage().setup()
        main.stop()
        idleFor(1000)
        other.pause()
        main.restart().resume()
        other.stop().destroy()
        idleFor(2000)
        assertNull(placeholder(main.get().window.decorView, "local-splash"))
        assertNull(fullScreenAd("local-interstitial"))

        main.pause()
        // Unlike the jump above, this pause comes with TRIM_MEMORY_UI_HIDDEN, the platform's
        // signal that none of the app's UI is visible.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        main.stop()
        idleFor(1000)
        Thread.sleep(600) // the app times the absence by the wall clock
        main.restart().resume()
        settle { placeholder(main.get().window.decorView, "local-splash") != null }
        settle { fullScreenAd("local-interstitial") != null }
        // The splash must first appear and then be gone once the interstitial shows, which pins
        // the order: splash first, interstitial after.
        assertNull(placeholder(main.get().window.decorView, "local-splash"))
    }

    @Test
    fun theBootstrapsCaptureFlagDecidesWhetherWindowsAreSecured() {
        // Infix and binds tighter than !=, so the flags are masked before the comparison.
        fun secured(a: Activity) = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        server.settings.preventScreenCapture = true
        try {
            val main = toMain().get()
            assertTrue(secured(main))
            assertTrue(secured(otherPage().setup().get()))
        } finally {
            server.settings.preventScreenCapture = false
        }
        // toMain runs again with the flag off, so the assertion below checks a window created
        // after that start.
        toMain()
        assertFalse(secured(otherPage().setup().get()))
    }

    @Test
    fun aRecordingDisplayAddedAfterProtectionRestartsSecuresNewWindows() {
        val page = otherPage().setup().get()
        val protector = ScreenRecordProtector.getInstance()
        // Starting, stopping and starting again exercises the restart named in the test, not just
        // a first start.
        protector.startProtection(page, "Ad")
        protector.stopProtection(page, "Ad")
        protector.startProtection(page, "Ad")
        idleFor(300)
        val dialog = Dialog(page).apply { show() }
        // The string gives the added display's size. The display is added while the dialog is
        // already showing, so the assertion covers a window that existed before the display
        // arrived.
        ShadowDisplayManager.addDisplay("w400dp-h300dp")
        idleFor(300)
        assertTrue(dialog.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        protector.stopProtection(page, "Ad")
    }
}
