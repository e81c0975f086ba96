/*
 * Checks that LoadingDialogHelper keeps a single dialog per page. A second show on the same host
 * changes the text of the dialog already showing, and dismiss hides it. Destroying the page hides
 * its dialog, and the next page then gets a new dialog of its own.
 */
package com.selvoto.base.util

import android.widget.TextView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingDialogHelperTest : AppTest() {

    @Test
    fun showsOneDialogUpdatesItsTextAndDismissesIt() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        LoadingDialogHelper.showLoadingDialog(host)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The text view is found by the tag "loading_dialog_text_tag". If the tag is missing, the
        // lookup returns null and reading its text throws.
        val text = dialog.window!!.decorView.findViewWithTag<TextView>("loading_dialog_text_tag")
        assertEquals("正在解锁功能...", text.text.toString())

        LoadingDialogHelper.showLoadingDialog(host, "加载中")
        idle()
        // Still exactly one dialog shown, so the second call reused the dialog rather than
        // stacking another.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(dialog.isShowing)
        assertEquals("加载中", text.text.toString())

        LoadingDialogHelper.dismissLoadingDialog()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aDestroyedPagesDialogIsReleasedAndTheNextPageGetsItsOwn() {
        val first = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        LoadingDialogHelper.showLoadingDialog(first.get())
        idle()
        val old = ShadowDialog.getLatestDialog()
        first.pause().stop().destroy()
        // Destroying the page alone, with no dismiss call, leaves the old dialog not showing.
        assertFalse(old.isShowing)

        val second = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        LoadingDialogHelper.showLoadingDialog(second)
        idle()
        assertNotSame(old, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
