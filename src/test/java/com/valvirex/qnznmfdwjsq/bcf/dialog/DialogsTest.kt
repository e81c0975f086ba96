/*
 * Shows CommonDialog and PrivacyDialog over a WebViewActivity host and checks their texts, links
 * and callbacks. JUnit makes a new instance for each test, so each test gets a fresh host. Dialogs
 * are found by tag through the host's fragment manager, and their views are read through text().
 */
package com.valvirex.qnznmfdwjsq.bcf.dialog

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selvoto.base.Constants
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest : AppTest() {
    private val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
    private val fm get() = host.supportFragmentManager

    /**
     * Moves the paused main looper's clock forward by ms and runs whatever falls due, which is
     * used to time repeated taps.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * requireViewById throws when the id is missing, so a wrong layout fails at the lookup rather
     * than later.
     */
    private fun DialogFragment.text(id: Int) = requireView().requireViewById<TextView>(id)

    @Test
    fun commonDialogShowsTitleAndContentAndEachButtonRunsItsHandlerAndCloses() {
        val ran = mutableListOf<String>()
        CommonDialog.show(fm, "标题", "内容", "否", "是", { ran += "cancel" }, { ran += "confirm" })
        idle()
        var dialog = fm.findFragmentByTag("CommonDialog") as CommonDialog
        assertTrue(dialog.requireDialog().isShowing)
        assertEquals("标题", dialog.text(R.id.tvProtocol).text.toString())
        assertEquals(View.VISIBLE, dialog.text(R.id.tvContent).visibility)
        assertEquals("内容", dialog.text(R.id.tvContent).text.toString())
        assertEquals("是", dialog.text(R.id.tvConfirm).text.toString())
        dialog.text(R.id.tvConfirm).performClick()
        idle()
        // Confirm dismisses the dialog, and its fragment is gone from the manager once the looper
        // runs.
        assertNull(fm.findFragmentByTag("CommonDialog"))

        // Only content and onCancel are named, so no title is given and tvProtocol is hidden; the
        // other parameters take their defaults.
        CommonDialog.show(fm, content = "内容", onCancel = { ran += "cancel" })
        idle()
        dialog = fm.findFragmentByTag("CommonDialog") as CommonDialog
        assertEquals(View.GONE, dialog.text(R.id.tvProtocol).visibility)
        assertEquals("内容", dialog.text(R.id.tvContent).text.toString())
        dialog.text(R.id.tvCancel).performClick()
        idle()
        assertFalse(dialog.isAdded)
        // Each tap ran only its own handler, in the order of the taps.
        assertEquals(listOf("confirm", "cancel"), ran)
    }

    @Test
    fun privacyDialogLinksBothTitlesToTheirPagesAgreeStartsDeclineAndCloseEndOncePerTap() {
        val ran = mutableListOf<String>()
        val dialog = PrivacyDialog.show(host, object : PrivacyPolicyDialogCallback {
            override fun onStart() { ran += "start" }
            override fun onEnd() { ran += "end" }
        })
        idle()
        assertTrue(dialog.requireDialog().isShowing)
        assertTrue(dialog.text(R.id.tvMsg1).text.startsWith("1."))
        assertTrue(dialog.text(R.id.tvMsg2).text.startsWith("2."))
        val msg3 = dialog.text(R.id.tvMsg3).text as Spanned
        // The two ClickableSpans are collected in text order and mapped to the text each one
        // covers.
        val linked = msg3.getSpans(0, msg3.length, ClickableSpan::class.java)
            .map { msg3.subSequence(msg3.getSpanStart(it), msg3.getSpanEnd(it)).toString() }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), linked)
        // Each span's click starts one activity whose intent carries url and title extras, and
        // nextStartedActivity takes that intent before the next span is clicked.
        val opened = msg3.getSpans(0, msg3.length, ClickableSpan::class.java).map { span ->
            span.onClick(dialog.text(R.id.tvMsg3))
            shadowOf(host).nextStartedActivity.let { it.getStringExtra("url") to it.getStringExtra("title") }
        }
        assertEquals(listOf(Constants.USER_AGREEMENT to "用户协议", Constants.PRIVACY_POLICY to "隐私政策"), opened)

        val agree = dialog.requireView().requireViewById<View>(R.id.btn_agree)
        agree.performClick()
        // The first tap counts at t=0, the second at t=499 falls inside the 500 ms window and is
        // dropped, and the third at t=500 counts, so there are two starts.
        later(499)
        agree.performClick() // dropped: taps on one view need 500 ms between them
        later(1)
        agree.performClick()
        // Decline and close are different views, so the 500 ms rule for one view does not block
        // them, and each calls onEnd once.
        dialog.requireView().requireViewById<View>(R.id.btn_decline).performClick()
        dialog.requireView().requireViewById<View>(R.id.iv_close).performClick()
        assertEquals(listOf("start", "start", "end", "end"), ran)
    }
}
