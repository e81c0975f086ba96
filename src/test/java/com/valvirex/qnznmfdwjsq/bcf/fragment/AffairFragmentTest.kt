/*
 * Hosts AffairFragment in a bare WebViewActivity and inspects its WebView through Robolectric's
 * shadow. It checks the url the fragment loaded, how its WebViewClient handles an alipays link
 * with and without an app to open it, and that a recreated host brings the fragment back with the
 * same url.
 */
package com.valvirex.qnznmfdwjsq.bcf.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AffairFragmentTest : AppTest() {

    /**
     * Depth-first search for the first WebView under this view, or null when there is none.
     */
    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun loadsItsUrlMarkedWithTheAppAndHandsAlipayLinksToAnotherApp() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val fragment = AffairFragment("https://example.org/page?a=1")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.mBinding.webContainer.webView()!!
        // The page url already has a query, so the x-wlj-app marker is joined with &; in the
        // restore test a url without a query gets ? instead.
        assertEquals("https://example.org/page?a=1&x-wlj-app=${host.packageName}", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        val alipay = "alipays://platformapi/startApp?appId=20000067"
        // Returning true means the WebView does not load the link itself; the fragment deals with
        // it.
        assertTrue(client.shouldOverrideUrlLoading(webView, alipay))
        // no Alipay on the device: a toast, and the download page in a browser
        assertEquals("未安装支付宝，请先安装", ShadowToast.getTextOfLatestToast())
        assertEquals("https://d.alipay.com/?nojump=true", shadowOf(host).nextStartedActivity.dataString)

        // Registers an activity that resolves ACTION_VIEW for alipays links, so the app now
        // appears installed.
        val alipayApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "alipay"; name = "Pay" } }
        shadowOf(host.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp)
        assertTrue(client.shouldOverrideUrlLoading(webView, alipay))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // This time the link itself is started as ACTION_VIEW.
        assertEquals(alipay, started.dataString)
    }

    @Test
    fun aRecreatedHostRestoresTheFragmentWithItsUrl() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AffairFragment("https://example.org/page")).commitNow()
        // recreate() destroys the activity and builds a new one whose FragmentManager restores the
        // fragment, so the url has to come back from saved state.
        host.recreate()
        val restored = host.get().supportFragmentManager.fragments.filterIsInstance<AffairFragment>().single()
        assertEquals("https://example.org/page?x-wlj-app=${host.get().packageName}",
            shadowOf(restored.mBinding.webContainer.webView()!!).lastLoadedUrl)
    }
}
