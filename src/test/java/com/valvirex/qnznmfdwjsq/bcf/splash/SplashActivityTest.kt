/*
 * Robolectric tests of the splash screen's first-run consent panel, the returning-user path and
 * the offline path. Consent lives in the privacy_pref shared preferences, which each test reads or
 * presets. The agreement links inside the panel text are tapped with synthetic touch events at a
 * word's pixel position, and this needs the native text layout. After consent, the splash runs its
 * progress bar and starts MainActivity within a 30-second wait.
 */
package com.valvirex.qnznmfdwjsq.bcf.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import com.valvirex.qnznmfdwjsq.bcf.texts
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

// Real text layout, so a tap lands on the link's characters.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    private val consent get() =
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_pref", Context.MODE_PRIVATE)

    /** Taps [tv] where its text holds [word], as a finger would. */
    private fun tapText(tv: TextView, word: String) {
        // The offset is one character into the word, so the touch lands inside the link span
        // rather than on its leading edge. If the word starts at index 5, offset 6 is used. A
        // missing word gives indexOf -1, which becomes offset 0.
        val offset = tv.text.indexOf(word) + 1
        val line = tv.layout.getLineForOffset(offset)
        // Layout coordinates exclude padding, so the total padding is added back. The extra pixel
        // moves the point just right of the character's leading edge.
        val x = tv.totalPaddingLeft + tv.layout.getPrimaryHorizontal(offset) + 1
        // Vertically the touch is at the middle of that line, halfway between its top and bottom.
        val y = tv.totalPaddingTop + (tv.layout.getLineTop(line) + tv.layout.getLineBottom(line)) / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, form one tap rather than a drag or a
        // long press.
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The link opens WebViewActivity with its title and url; back closes it. */
    private fun assertLink(splash: SplashActivity, word: String, page: String) {
        tapText(splash.mBinding.tvPrivacy, word)
        val web = next(splash, WebViewActivity::class.java)
        assertTrue(texts(web.mBinding.titles).contains(word))
        assertTrue(web.mBinding.webView.url.contains(page))
        // Back must finish the web page so the splash is on top again for the next link.
        web.onBackPressedDispatcher.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun firstRunShowsPanelWithLinksAndConfirmRunsToMainAndStoresConsent() {
        val splash = launch()
        idle()
        assertEquals(View.VISIBLE, splash.mBinding.rlFirst.visibility)
        assertEquals(View.GONE, splash.mBinding.rlNormal.visibility)
        assertLink(splash, "用户协议", "user.html")
        assertLink(splash, "隐私政策", "private.html")

        splash.mBinding.rlConfirm.performClick()
        assertEquals(View.VISIBLE, splash.mBinding.rlNormal.visibility)
        // The wait accepts any started activity; the next line checks which class was started.
        waitFor(30000) { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(splash.mBinding.splashProgress.progress > 0)
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
        // The consent flag is stored only once confirm has been tapped and the flow has reached
        // MainActivity.
        assertTrue(consent.getBoolean("is_agree_privacy", false))
    }

    @Test
    fun secondLaunchGoesStraightToSplashAndMain() {
        // commit writes synchronously, so the flag is stored before the activity reads it on
        // launch.
        consent.edit().putBoolean("is_agree_privacy", true).commit()
        val splash = launch()
        assertEquals(View.GONE, splash.mBinding.rlFirst.visibility)
        assertEquals(View.VISIBLE, splash.mBinding.rlNormal.visibility)
        waitFor(30000) { shadowOf(splash).peekNextStartedActivity() != null }
        next(splash, MainActivity::class.java)
    }

    @Test
    fun withoutConnectionToastsAndTriesAgainOnResume() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).clearAllNetworks()
        // The networks are cleared and the active network info is set to null, so every kind of
        // connectivity query sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        // setup runs create, start and resume in one step, so the connection check has already run
        // by the next line.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertEquals("请检查网络连接状态", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, controller.get().mBinding.rlFirst.visibility)

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Pausing and resuming replays onResume. There the connection check must run again and,
        // now online, show the first-run panel.
        controller.pause().resume()
        assertEquals(View.VISIBLE, controller.get().mBinding.rlFirst.visibility)
    }
}
