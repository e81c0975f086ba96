/*
 * Top bar view that inflates its layout into itself, reads the title, colour scheme and optional
 * more icon from XML attributes, and moves calView below the status bar. The back button is wired
 * once at construction. Clicks on the more icon and the more text go to whatever listener is
 * assigned later, so they do nothing until one is set. The title, more icon and more text stay
 * reachable for changes at runtime.
 */
package com.belnevel.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.belnevel.common.R
import com.belnevel.common.databinding.CustomTopNavigationBinding
import com.belnevel.common.ext.setOnFastClickListener
import com.belnevel.common.ext.visible
import com.belnevel.common.utils.DeviceUtils
import com.selvoto.base.util.UtilsApp
import kotlin.properties.Delegates

class CustomTopNavigationBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    private val viewBinding = CustomTopNavigationBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each assignment rebinds both buttons to the new value, so assigning null leaves handlers
     * that do nothing.
     */
    var listener: CustomTopNavigationBarListener? by Delegates.observable<CustomTopNavigationBarListener?>(null) { _, _, newValue ->
        viewBinding.ibMore.setOnFastClickListener({ newValue?.onMoreClicked() })
        viewBinding.ibMoreText.setOnClickListener { newValue?.onMoreTextClicked() }
    }

    init {
        // Back is handled globally by UtilsApp.back(), with 2000L passed as the second argument.
        viewBinding.ibBack.setOnFastClickListener({ UtilsApp.back() }, 2000L)
        context.obtainStyledAttributes(attributeSet, R.styleable.CustomTopNavigationBar, defStyle, 0).apply {
            val title = getString(R.styleable.CustomTopNavigationBar_title)
            // The default is true, so only an explicit false switches to white title text and the
            // icon_return back image.
            val isBlack = getBoolean(R.styleable.CustomTopNavigationBar_isBlack, true)
            if (!isBlack) {
                viewBinding.tvTitle.setTextColor(Color.WHITE)
                viewBinding.ibBack.setImageResource(R.mipmap.icon_return)
            }
            viewBinding.tvTitle.text = title
            val moreResource = getResourceId(R.styleable.CustomTopNavigationBar_moreResource, 0)
            // Zero means the attribute was not set, so ibMore keeps whatever its layout gives it.
            if (moreResource != 0) {
                viewBinding.ibMore.setImageResource(moreResource)
                viewBinding.ibMore.visible()
            }

            val view = viewBinding.calView
            val layoutParams = view.layoutParams as LayoutParams
            // Sets calView's top margin to the status bar height taken from DeviceUtils.
            layoutParams.topMargin = DeviceUtils.getStatusBarHeight(context)
            view.layoutParams = layoutParams

            // The TypedArray must be recycled only after all attributes have been read.
            recycle()
        }

        viewBinding.ibMoreText.setOnClickListener {
            listener?.onMoreTextClicked()
        }
    }

    /**
     * 获取返回按钮
     */
    val ibBack: View get() {
        return viewBinding.ibBack
    }

    /**
     * 设置标题内容
     */
    fun setTitle(title: String) {
        viewBinding.tvTitle.text = title
    }

    /**
     * 获取更多按钮
     */
    fun getMore(): ImageView {
        return viewBinding.ibMore
    }

    /**
     * 设置更多按钮文字可见性
     */
    fun setMoreTextVisibility(isVisible: Boolean) {
        // Hiding uses GONE, so the text also stops taking layout space.
        viewBinding.ibMoreText.visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * 获取更多按钮文字
     */
    fun getMoreText(): View {
        return viewBinding.ibMoreText
    }
}
