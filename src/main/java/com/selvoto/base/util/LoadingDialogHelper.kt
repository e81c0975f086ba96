/*
 * Shows one shared, non-cancelable loading dialog built in code: a dark rounded box holding a
 * spinner and a text line. Show and dismiss both post to the main looper, so callers may use any
 * thread and the work runs there in call order. The loadingDialog field is the only state: show
 * builds a dialog when it is null and otherwise reuses it, while dismiss and the owner's onDestroy
 * set it back to null.
 */
package com.selvoto.base.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LoadingDialogHelper {
    private var loadingDialog: Dialog? = null

    /**
     * 显示 Loading 弹窗
     *
     * @param context 上下文
     * @param message 显示的文本，可为空，为空时显示默认文本
     */
    fun showLoadingDialog(context: Context, message: String? = null) {
        Handler(Looper.getMainLooper()).post {
            // The context is used only when creating, so a later call with another context reuses
            // the existing dialog, which stays tied to the first context until dismissed.
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog(context, message)
            } else {
                // 更新文本
                if (!message.isNullOrEmpty()) {
                    loadingDialog?.window?.decorView?.findViewWithTag<TextView>("loading_dialog_text_tag")
                        ?.text = message
                }
            }
            if (loadingDialog?.isShowing == true) return@post
            loadingDialog?.show()
        }
    }

    /**
     * 直接销毁弹窗
     */
    fun dismissLoadingDialog() {
        Handler(Looper.getMainLooper()).post {
            // When no dialog exists the safe call makes this a no-op.
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun createLoadingDialog(context: Context, message: String?): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        val cornerRadius = dpToPx(context, 12).toFloat()

        // 外层容器
        val container = FrameLayout(context)
        // The box is 180 by 110 dp, converted with the screen density, so it keeps its size across
        // screens.
        val params = FrameLayout.LayoutParams(dpToPx(context, 180), dpToPx(context, 110), Gravity.CENTER)
        container.layoutParams = params

        // 背景圆角透明
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(Color.parseColor("#88000000"))
        }
        container.background = bgDrawable
        container.setPadding(0, 0, 0, 0)

        // 内容容器 (LinearLayout 横向)
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            val pad = dpToPx(context, 12)
            setPadding(pad, pad, pad, pad)
        }

        // ProgressBar
        val progressBar = ProgressBar(context).apply {
            isIndeterminate = true
            // 尝试设置进度条颜色为白色（可能在某些系统上不生效）
            try {
                indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            } catch (e: Exception) { }
            layoutParams = LinearLayout.LayoutParams(dpToPx(context, 24), dpToPx(context, 24))
        }

        // TextView
        val textView = TextView(context).apply {
            // This tag is how showLoadingDialog finds the label again to change its text, so both
            // places must use the same string.
            tag = "loading_dialog_text_tag"
            text = message ?: "正在解锁功能..."
            setTextColor(Color.WHITE)
            textSize = 14f
            // = 12dp
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(dpToPx(context, 12), 0, 0, 0)
            }
        }

        // 加入布局
        contentLayout.addView(progressBar)
        contentLayout.addView(textView)

        container.addView(contentLayout)
        dialog.setContentView(container)

        // A transparent window background leaves only the rounded drawable visible around the
        // content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Released with its activity, so the shared field never keeps a destroyed page or reuses
        // its dialog.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // The identity check keeps this callback from clearing a newer dialog that was
                // created after this one was dismissed.
                if (loadingDialog === dialog) {
                    dialog.dismiss()
                    loadingDialog = null
                }
            }
        })
        return dialog
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        // Truncates toward zero: 12 dp at density 2.625 is 31.5, which becomes 31 px.
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
