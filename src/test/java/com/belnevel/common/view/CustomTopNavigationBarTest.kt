/*
 * Inflates the activity_about_us layout with a WebViewActivity as its context, then checks that
 * its CustomTopNavigationBar shows the title "关于我们" and that tapping the bar's back button
 * finishes that host.
 */
package com.belnevel.common.view

import android.view.LayoutInflater
import android.widget.TextView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomTopNavigationBarTest : AppTest() {

    @Test
    fun inflatesWithItsTitleAndItsBackButtonClosesTheTopActivity() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // The page is inflated with no parent. Its views still get the host as their context
        // because the inflater came from the host, and that is how the back click reaches the
        // activity it finishes.
        val page = LayoutInflater.from(host).inflate(R.layout.activity_about_us, null)
        val bar = page.requireViewById<CustomTopNavigationBar>(R.id.titles)
        assertEquals("关于我们", bar.requireViewById<TextView>(R.id.tvTitle).text.toString())
        bar.ibBack.performClick()
        assertTrue(host.isFinishing)
    }
}
