/*
 * Presents a privacy consent dialog with three paragraphs of styled text and agree, decline and
 * close controls. onCreateView inflates the layout, fills the three text views through
 * initPrivacyText and wires the controls to the supplied PrivacyPolicyDialogCallback. The controls
 * only report the choice to the callback and do not dismiss the dialog, so the caller keeps the
 * instance returned by show in order to close it. Two links in the last paragraph open
 * WebViewActivity with the user agreement or privacy policy address from Constants.
 */
package com.valvirex.qnznmfdwjsq.bcf.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belnevel.common.base.BaseDialogFragment
import com.belnevel.common.ext.setOnFastClickListener
import com.selvoto.base.Constants
import com.valvirex.qnznmfdwjsq.bcf.databinding.DialogPrivacyBinding
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity

/**
 * The callback is passed through the constructor and held for the dialog's lifetime; agree maps to
 * onStart, while decline and close both map to onEnd.
 */
class PrivacyDialog(private val callback: PrivacyPolicyDialogCallback) : BaseDialogFragment() {

    private lateinit var binding: DialogPrivacyBinding

    override fun onStart() {
        super.onStart()
        // Sizes the window to full width and content height, centred, with no window animation and
        // a transparent background behind the layout.
        dialog?.window?.apply {
            attributes.windowAnimations = 0
            attributes.gravity = Gravity.CENTER
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(requireActivity())
        binding = DialogPrivacyBinding.inflate(layoutInflater, null, false)
        initPrivacyText(binding.tvMsg1, binding.tvMsg2, binding.tvMsg3)

        binding.btnAgree.setOnFastClickListener {
            callback.onStart()
        }

        binding.btnDecline.setOnFastClickListener {
            callback.onEnd()
        }

        binding.ivClose.setOnFastClickListener {
            callback.onEnd()
        }

        return binding.root
    }

    /**
     * 添加标志
     */
    private fun initPrivacyText(tvMsg1: TextView, tvMsg2: TextView, tvMsg3: TextView) {
        //第一段内容
        val msg1 = "1.为了防止您的账号被盗，我们可能会收集或使用您的硬件设备信息。"
        val string1 = SpannableString(msg1)
        // Only the highlighted phrase gets the bold and colour spans. Here the phrase starts at
        // index 18 and is 13 characters long, so the spans cover 18 up to 31 and stop just before
        // the closing full stop. end1 is computed even when indexOf returns -1, but it is used
        // only inside the check, so a missing phrase leaves the text unstyled.
        val start1 = msg1.indexOf("收集或使用您的硬件设备信息", 0)
        val end1 = start1 + "收集或使用您的硬件设备信息".length
        if (start1 != -1) {
            string1.setSpan(StyleSpan(Typeface.BOLD), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            string1.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF212121")),
                start1,
                end1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvMsg1.text = string1
        //第二段内容
        val msg2 = "2.未经您同意，我们不会向任何第三方提供您的信息。"
        val string2 = SpannableString(msg2)
        val start2 = msg2.indexOf("我们不会向任何第三方提供您的信息", 0)
        val end2 = start2 + "我们不会向任何第三方提供您的信息".length
        if (start2 != -1) {
            string2.setSpan(StyleSpan(Typeface.BOLD), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            string2.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF212121")),
                start2,
                end2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvMsg2.text = string2
        //第三段内容
        val msg3 = "更多详细信息，请您点击查看《用户协议》和《隐私政策》"
        val string3 = SpannableString(msg3)
        // 《用户协议》点击事件
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(requireActivity(), Constants.USER_AGREEMENT, "用户协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1868E3")
                ds.isUnderlineText = false
            }
        }
        // 《隐私政策》点击事件
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(requireActivity(), Constants.PRIVACY_POLICY, "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1868E3")
                ds.isUnderlineText = false
            }
        }
        // Because the flags are exclusive-exclusive, each span covers exactly the bracketed title
        // with its brackets; for example 《用户协议》 is six characters, so its span ends six past
        // start3.
        val start3 = msg3.indexOf("《用户协议》", 0)
        val start4 = msg3.indexOf("《隐私政策》", 0)
        string3.setSpan(clickableSpan1, start3, start3 + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string3.setSpan(clickableSpan2, start4, start4 + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvMsg3.text = string3
        // LinkMovementMethod is what lets taps reach the ClickableSpans, and the transparent
        // highlight removes the tint otherwise drawn over a tapped link.
        tvMsg3.movementMethod = LinkMovementMethod.getInstance()
        tvMsg3.highlightColor = Color.TRANSPARENT
    }

    companion object {
        fun show(
            context: Context,
            callback: PrivacyPolicyDialogCallback
        ): PrivacyDialog {
            val dialog = PrivacyDialog(callback)
            // The context must be an AppCompatActivity because it is cast directly to reach
            // supportFragmentManager. The dialog is returned so the caller can dismiss it once the
            // callback fires.
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            dialog.show(fragmentManager, "PrivacyPolicy")
            return dialog
        }
    }
}
