/*
 * Builds a SpannableString in which several index ranges are clickable on their own. Each range
 * reports its position in the starts array when tapped.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

object SpanUtil {

    /**
     * Makes each range [starts[i], ends[i]) of text clickable, drawn in color and underlined only
     * if underline is set. A tap on range i calls onClick with the tapped view and i. The TextView
     * needs a LinkMovementMethod for the taps to arrive.
     */
    fun clickSpan(
        text: String,
        color: Int,
        underline: Boolean,
        starts: IntArray,
        ends: IntArray,
        onClick: (View, Int) -> Unit
    ): SpannableString {
        val spannable = SpannableString(text)
        // The loop runs over starts only, so ends must be at least as long. Each span captures its
        // own index, so a tap on the second range passes 1 even though all spans share one
        // callback.
        for (index in starts.indices) {
            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick.invoke(widget, index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = underline
                }
            }
            // setSpan throws if a range runs past the end of the text or ends before it starts.
            spannable.setSpan(span, starts[index], ends[index], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
