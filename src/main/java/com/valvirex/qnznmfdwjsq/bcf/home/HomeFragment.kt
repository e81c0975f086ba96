/*
 * Binds a calculator screen to HomeViewModel, which holds all input state. Each button forwards
 * one key press to the view model. The two text views only mirror the view model's expression and
 * result LiveData. Digit keys send their own button text as the digit, so each label must stay a
 * single digit 0-9. A banner is requested into bannerContainer on every resume.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import com.belnevel.common.base.BaseFragment
import com.belnevel.common.ext.setOnFastClickListener
import com.valvirex.qnznmfdwjsq.bcf.databinding.FragmentHomeBinding
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

/**
 * 计算器首页 Fragment
 * 负责UI交互和事件绑定
 */
class HomeFragment : BaseFragment<FragmentHomeBinding, HomeViewModel>() {

    override fun getViewModel(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun startOperate() {
        // 页面初始化逻辑，此处暂无需特殊操作
    }

    /**
     * Operator, equals and percent keys use setOnFastClickListener, while digits, dot, AC and
     * backspace use the plain setOnClickListener.
     */
    override fun clickListener() {
        // 初始化数字按钮监听器 (0-9)
        listOf(
            mBinding.btn0, mBinding.btn1, mBinding.btn2, mBinding.btn3, mBinding.btn4,
            mBinding.btn5, mBinding.btn6, mBinding.btn7, mBinding.btn8, mBinding.btn9
        ).forEach { button ->
            button.setOnClickListener { viewModel.onNumberClick(button.text.toString()) }
        }

        // 设置小数点按钮的点击事件
        mBinding.btnDot.setOnClickListener { viewModel.onDotClick() }

        // 使用 Map 批量设置运算符按钮的点击事件
        val operatorButtons = mapOf(
            mBinding.btnPlus to HomeViewModel.OP_PLUS,
            mBinding.btnMinus to HomeViewModel.OP_MINUS,
            mBinding.btnMultiply to HomeViewModel.OP_MULTIPLY,
            mBinding.btnDivide to HomeViewModel.OP_DIVIDE
        )
        // Each entry pairs a button with the view model's own operator constant, so only those
        // four symbols ever reach the token list.
        operatorButtons.forEach { (button, op) ->
            button.setOnFastClickListener { viewModel.onOperatorClick(op) }
        }

        // 设置等号、AC、删除、百分比按钮的点击事件
        mBinding.btnEquals.setOnFastClickListener { viewModel.onEqualsClick() }
        mBinding.btnAC.setOnClickListener { viewModel.onACClick() }
        mBinding.btnBackspace.setOnClickListener { viewModel.onBackspaceClick() }
        mBinding.btnPercent.setOnFastClickListener { viewModel.onPercentClick() }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed with the view and a re-created
     * view does not gather duplicate observers.
     */
    override fun observeViewModel() {
        // 观察表达式显示的LiveData，当值变化时更新UI
        viewModel.expressionDisplay.observe(viewLifecycleOwner) { expression ->
            mBinding.tvExpression.text = expression
        }

        // 观察结果显示的LiveData，当值变化时更新UI
        viewModel.resultDisplay.observe(viewLifecycleOwner) { result ->
            mBinding.tvResult.text = result
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs in onResume, the banner request repeats each time the fragment returns
        // to the foreground. The callback object overrides nothing.
        requireActivity().showBanner(mBinding.bannerContainer, callback = object : BannerCallback {})
    }
}
