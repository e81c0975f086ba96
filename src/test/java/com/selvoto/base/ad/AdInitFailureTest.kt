/*
 * Turns ads on, stops the test server, then asks a WebViewActivity for all five ad kinds with one
 * shared Events recorder. With no server the SDK init can't succeed, and the test expects exactly
 * five "fail" callbacks. It waits a further 2 s of looper time so that any retry or late callback
 * would show up as an extra entry.
 */
package com.selvoto.base.ad

import android.content.Intent
import android.widget.FrameLayout
import com.selvoto.base.AppFlowTest
import com.selvoto.base.util.AppMkHelper
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdInitFailureTest : AppFlowTest() {

    @Test
    fun everyAdKindReportsAFailedSdkInitInsteadOfRetryingIt() {
        AppMkHelper.encode("IS_AD_OPEN", true)
        server.stop()
        val host = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup().get()
        val ev = AdShowTest.Events()
        val box = FrameLayout(host)
        host.showSplash(callback = ev)
        host.showInterstitial(callback = ev)
        host.showRewardVideo(callback = ev)
        host.showFeed(box, callback = ev)
        host.showBanner(box, callback = ev)
        settle { ev.seen.size == 5 }
        idleFor(2000)
        assertEquals(List(5) { "fail" }, ev.seen)
    }
}
