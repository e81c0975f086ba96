/*
 * Shows a two-button confirmation dialog whose title, message, button labels and click handlers
 * are set through the companion show function. show stores every value in private fields before
 * the fragment is added, and onViewCreated later reads them to fill the inflated binding. Each
 * button runs its optional handler and then dismisses the dialog.
 */
package com.valvirex.qnznmfdwjsq.bcf.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.belnevel.common.base.BaseDialogFragment
import com.valvirex.qnznmfdwjsq.bcf.databinding.DialogCommonBinding

class CommonDialog : BaseDialogFragment() {

    private lateinit var binding: DialogCommonBinding
    private var titleText = ""
    private var contentText = ""
    private var cancelText = "取消"
    private var confirmText = "确定"
    private var onCancelClick: (() -> Unit)? = null
    private var onConfirmClick: (() -> Unit)? = null

    /**
     * Stretches the window to full width and content height, centres it, turns off window
     * animation and clears the window background so only the layout's own drawing shows.
     */
    override fun onStart() {
        super.onStart()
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
        binding = DialogCommonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 标题
        if (titleText.isNotEmpty()) {
            binding.tvProtocol.visibility = View.VISIBLE
            binding.tvContent.visibility = View.VISIBLE
            binding.tvProtocol.text = titleText
        } else {
            binding.tvProtocol.visibility = View.GONE
            binding.tvContent.visibility = View.VISIBLE
        }
        // 内容
        binding.tvContent.text = contentText
        // 按钮
        binding.tvCancel.text = cancelText
        binding.tvConfirm.text = confirmText

        // 取消
        binding.tvCancel.setOnClickListener {
            // The handler, if any, runs before dismiss; with no handler the button only closes the
            // dialog.
            onCancelClick?.invoke()
            dismiss()
        }

        // 确定
        binding.tvConfirm.setOnClickListener {
            onConfirmClick?.invoke()
            dismiss()
        }
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String = "",
            content: String,
            cancelText: String = "取消",
            confirmText: String = "确定",
            onCancel: (() -> Unit)? = null,
            onConfirm: (() -> Unit)? = null
        ) {
            // The fields are set in apply before show, so they are in place by the time
            // onViewCreated reads them; the fragment is added under the fixed tag CommonDialog.
            val dialog = CommonDialog().apply {
                titleText = title
                contentText = content
                this.cancelText = cancelText
                this.confirmText = confirmText
                onCancelClick = onCancel
                onConfirmClick = onConfirm
            }
            dialog.show(fragmentManager, "CommonDialog")
        }
    }
}
