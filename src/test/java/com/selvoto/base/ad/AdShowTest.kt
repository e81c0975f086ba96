/*
 * Shows each ad kind from a logged-in WebViewActivity and checks both the callbacks it gets and
 * the actions the test server records. Setup resets process state, logs in, and adds an empty
 * FrameLayout box under the page's content view for banner and feed ads. It then marks where new
 * server reports begin. Events records every callback by name, and reported groups the reports
 * that follow by the tid of an ad class's load. The remaining tests cover manager caching and
 * release, stale answers, placement ids and the ads-off switch.
 */
package com.selvoto.base.ad

import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import android.view.WindowManager
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.AppFlowTest
import com.selvoto.base.Constants
import com.selvoto.base.ext.isAttribution
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdShowTest : AppFlowTest() {
    /** Every callback of every ad kind, in the order they arrive. */
    class Events : SplashCallback, InterstitialCallback, RewardCallback, FeedCallback, BannerCallback {
        val seen = mutableListOf<String>()
        override fun onAdShow() { seen += "show" }
        override fun onAdClick() { seen += "click" }
        override fun onAdSkip() { seen += "skip" }
        override fun onAdClose() { seen += "close" }
        override fun onAdFail(code: Int, message: String) { seen += "fail" }
        override fun onVideoComplete() { seen += "complete" }
        override fun onRewardArrived(isValid: Boolean) { seen += "reward:$isValid" }
        /**
         * Records nothing, so this callback never appears in an expected list.
         */
        override fun onAdNoNeed() {}
    }

    private val ev = Events()
    private lateinit var host: WebViewActivity
    private lateinit var box: FrameLayout
    /**
     * Index into server.reports where this test's reports begin. The ads-off test moves it past
     * its own extra login.
     */
    private var from = 0

    @Before
    fun loggedInHost() {
        freshProcess()
        loggedIn()
        host = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup().get()
        // The box sits under the activity's content view, so ads added to it belong to the page's
        // window.
        box = FrameLayout(host).also { host.findViewById<ViewGroup>(android.R.id.content)!!.addView(it) }
        from = server.reports.size
    }

    /** The actions reported under the tid the server gave this ad kind's load. */
    private fun reported(adClass: String): Set<String> {
        // The load report for this ad class carries the tid the server assigned. first throws when
        // no such load has been reported yet, so this is only called after the ad has shown.
        val tid = server.reports.drop(from).first { it.action == "load" && it.adClass == adClass }.tid
        // Later actions are matched by that tid and collected into a set, so order and repeats
        // don't matter. For example, showed, clicked, clicked gives {showed, clicked}.
        return server.reports.drop(from).filter { it.tid == tid && it.action != "load" }.map { it.action }.toSet()
    }

    @Test
    fun splashShowsOverTheWindowAndReportsUnderItsTid() {
        host.showSplash(callback = ev)
        settle { "show" in ev.seen }
        // The splash block is placed on the window's decor view, not in the box.
        placeholder(host.window.decorView, "local-splash")!!.performClick()
        settle { "close" in ev.seen }
        assertEquals(listOf("show", "click", "close"), ev.seen)
        assertNull(placeholder(host.window.decorView, "local-splash"))
        // Reports are sent from background threads, so their arrival is awaited rather than
        // asserted at once.
        settle { reported("10003") == setOf("showed", "clicked") }
    }

    @Test
    fun aPreparedSplashIsShownAsShowingAndUnderScreenProtection() {
        // Preparing first and then idling a second gives the splash time to load before showSplash
        // asks for it.
        host.prepareSplash()
        idleFor(1000)
        host.showSplash(callback = ev)
        settle { "show" in ev.seen }
        assertTrue(TTMediationSplashAdManager.getInstance().isShowing)
        // FLAG_SECURE is checked after another 300 ms of looper time, not at the moment of show.
        idleFor(300)
        assertTrue(host.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun aPageDestroyedWhileItsTidIsFetchedGetsNoAdOverlay() {
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup()
        val decor = page.get().window.decorView as ViewGroup
        val children = decor.childCount
        page.get().showSplash(callback = ev)
        // The page is torn down right after asking, before its tid request can answer.
        page.pause().stop().destroy()
        idleFor(2000)
        // An unchanged child count means nothing was added to the decor view after destruction.
        assertEquals(children, decor.childCount)
        assertEquals(emptyList<String>(), ev.seen)
    }

    @Test
    fun aCachedInterstitialReportsToTheCallerThatAskedLast() {
        val manager = TTInterstitialAdManager.getInstance()
        fun caller(seen: MutableList<String>) = object : TTInterstitialAdManager.InterstitialFullAdCallback {
            override fun onAdCached() { seen += "cached" }
            override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) { seen += "show" }
        }
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        manager.loadInterstitialFullAd(host, "local-interstitial", callback = caller(first))
        settle { "cached" in first }
        // A second load while the first ad is already cached hands the manager a new callback.
        manager.loadInterstitialFullAd(host, "local-interstitial", callback = caller(second))
        manager.showInterstitialFullAd(host)
        settle { "show" in second }
        // The first caller heard only "cached", so the show went to the caller that asked last.
        assertEquals(listOf("cached"), first)
    }

    /**
     * Reads the ad's declared "destroyed" field by reflection. getDeclaredField throws if
     * TTNativeExpressAd has no such field.
     */
    private fun destroyed(ad: TTNativeExpressAd) =
        TTNativeExpressAd::class.java.getDeclaredField("destroyed").apply { isAccessible = true }.getBoolean(ad)

    @Test
    fun aNewBannerReleasesTheOneHeldBefore() {
        val loaded = mutableListOf<TTNativeExpressAd>()
        val caller = object : TTMediationBannerAdManager.BannerAdCallback {
            override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) { loaded += ad }
        }
        val manager = TTMediationBannerAdManager.getInstance()
        // Both loads pass forceReload = true, and the test expects a second, distinct ad object to
        // arrive.
        manager.loadBannerAd(host, "local-banner", forceReload = true, callback = caller)
        settle { loaded.size == 1 }
        manager.loadBannerAd(host, "local-banner", forceReload = true, callback = caller)
        settle { loaded.size == 2 }
        assertTrue(destroyed(loaded[0]))
        assertFalse(destroyed(loaded[1]))
    }

    @Test
    fun aFeedAnswerToARequestDestroyedMeanwhileIsDropped() {
        val seen = mutableListOf<String>()
        fun caller(name: String) = object : TTMediationFeedAdManager.FeedAdCallback {
            override fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) { seen += name }
        }
        val manager = TTMediationFeedAdManager.getInstance()
        manager.loadFeedAd(host, "local-feed", callback = caller("old"))
        // destroyAllAds runs while the first request is still out, so its answer must not reach
        // "old" when it comes.
        manager.destroyAllAds()
        manager.loadFeedAd(host, "local-feed", callback = caller("new"))
        settle { "new" in seen }
        // An extra second lets a late answer to the old request arrive before the list is checked.
        idleFor(1000)
        assertEquals(listOf("new"), seen)
    }

    @Test
    fun interstitialPlaysInItsDialogAndReportsUnderItsTid() {
        host.showInterstitial(callback = ev)
        settle { fullScreenAd("local-interstitial") != null }
        // Clicking the block records "click" before the ad is watched to its end.
        placeholder(fullScreenAd("local-interstitial")!!.window!!.decorView, "local-interstitial")!!.performClick()
        watchAndClose("local-interstitial")
        // "complete" comes from the wait inside watchAndClose, which happens before the close tap.
        assertEquals(listOf("show", "click", "complete", "close"), ev.seen)
        assertNull(fullScreenAd("local-interstitial"))
        settle { reported("10001") == setOf("showed", "clicked", "completed") }
    }

    @Test
    fun rewardVideoWatchedToTheEndEarnsTheReward() {
        host.showRewardVideo(callback = ev)
        settle { fullScreenAd("local-reward") != null }
        placeholder(fullScreenAd("local-reward")!!.window!!.decorView, "local-reward")!!.performClick()
        watchAndClose("local-reward")
        // The reward arrives valid, after completion and before close.
        assertEquals(listOf("show", "click", "complete", "reward:true", "close"), ev.seen)
        settle { reported("10000") == setOf("showed", "clicked", "completed") }
    }

    /** A banner or feed ad: shown in the box, tapped, closed by its manager, reported under its tid. */
    private fun inTheBox(codeId: String, adClass: String, close: () -> Unit) {
        settle { "show" in ev.seen }
        placeholder(box, codeId)!!.performClick()
        close()
        assertEquals(listOf("show", "click", "close"), ev.seen)
        // Closing through the manager is expected to empty the box entirely.
        assertEquals(0, box.childCount)
        settle { reported(adClass) == setOf("showed", "clicked") }
    }

    @Test
    fun bannerShowsInItsContainerAndReportsUnderItsTid() {
        host.showBanner(box, callback = ev)
        inTheBox("local-banner", "10004") { TTMediationBannerAdManager.getInstance().closeAd(box) }
    }

    @Test
    fun feedShowsInItsContainerAndReportsUnderItsTid() {
        host.showFeed(box, callback = ev)
        inTheBox("local-feed", "10002") { TTMediationFeedAdManager.getInstance().closeAd(box) }
    }

    @Test
    fun anEmptyPlacementIdFailsTheLoadAndIsReportedAsAnError() {
        // Puts an empty id for this class on the server, and the refetch below makes AdIdManager
        // hold it.
        server.settings.placementIds["10001"] = ""
        try {
            runBlocking { AdIdManager.fetchAllAdIds() }
            host.showInterstitial(callback = ev)
            settle { "fail" in ev.seen }
            settle { server.reports.drop(from).any { it.action == "err" && it.adClass == "10001" } }
        } finally {
            server.settings.placementIds["10001"] = "local-interstitial"
            runBlocking { AdIdManager.fetchAllAdIds() }
        }
    }

    @Test
    fun placementIdsAndShieldRulesComeFromTheServersLoadAnswer() {
        val ids = mapOf(Constants.GM_JL to "r-9", Constants.GM_CP to "i-9", Constants.GM_XXL to "f-9",
            Constants.GM_KP to "s-9", Constants.GM_Banner to "b-9")
        val before = HashMap(server.settings.placementIds)
        server.settings.placementIds.putAll(ids)
        server.settings.shieldRuleIds += "rule-7"
        try {
            assertTrue(runBlocking { AdIdManager.fetchAllAdIds() })
            ids.forEach { (type, id) -> assertEquals(id, AdIdManager.getAdCode(type)) }
            // An unknown type falls back to the GM_JL id, which is "r-9" here.
            assertEquals("r-9", AdIdManager.getAdCode("unknown"))
            assertEquals(listOf("rule-7"), AdIdManager.rulesIds)
            // The tid matches the newest report, which is the one this refetch produced.
            assertEquals(server.reports.last().tid, AdIdManager.tid)
        } finally {
            server.settings.placementIds.putAll(before)
            server.settings.shieldRuleIds.clear()
            runBlocking { AdIdManager.fetchAllAdIds() }
        }
    }

    @Test
    fun withAdsOffEveryKindStaysClosed() {
        // Ads are off for this login only, and finally switches the server setting back.
        server.settings.adOpen = false
        try {
            loggedIn()
        } finally {
            server.settings.adOpen = true
        }
        assertFalse(isAttribution())
        from = server.reports.size
        host.showSplash(callback = ev)
        host.showInterstitial(callback = ev)
        host.showRewardVideo(callback = ev)
        host.showBanner(box, callback = ev)
        host.showFeed(box, callback = ev)
        idleFor(2000)
        // Of the five kinds asked for, exactly two "fail" callbacks are expected and the rest stay
        // silent.
        assertEquals(listOf("fail", "fail"), ev.seen)
        assertEquals(0, box.childCount)
        // No report is sent at all while ads are off.
        assertEquals(from, server.reports.size)
    }
}
