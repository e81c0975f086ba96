/*
 * Runs a loan input screen: tab, amount, term, repayment method and rate controls feed a validated
 * hand-off to DkResultActivity. Quick-pick buttons write into the term and rate fields, while text
 * watchers on those fields re-highlight the matching button, so button state and field text stay
 * in step both ways. The isUpdating flags keep programmatic writes from being handled again by the
 * watchers. A global layout listener, added in startOperate and removed in onDestroyView, reserves
 * space below the scroll view while the soft keyboard is open.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.belnevel.common.base.BaseFragment
import com.belnevel.common.ext.setOnFastClickListener
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.activity.DkResultActivity
import com.valvirex.qnznmfdwjsq.bcf.databinding.FragmentDkBinding
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class DkFragment : BaseFragment<FragmentDkBinding, HomeViewModel>() {

    /**
     * 0 is the mortgage tab and 1 the personal tab; switchTab returns early when the tab is
     * already current.
     */
    private var currentTab: Int = 0
    /**
     * Index into yearValues, so the default 3 maps to 20 years; -1 means the typed term matches no
     * button.
     */
    private var selectedYearBtn: Int = 3
    /**
     * 0 is equal payment and 1 is equal principal; this value is passed unchanged to the result
     * screen.
     */
    private var selectedMethod: Int = 0
    /**
     * Index into rateButtons and rateValues; 2 is the custom slot, which never fills the field.
     */
    private var selectedRateIndex: Int = 0
    /**
     * Set only while selectYearBtn writes the term field, so the term watcher ignores that
     * synchronous echo.
     */
    private var isUpdatingYears: Boolean = false
    private var isUpdatingRate: Boolean = false

    /** 年限快捷按钮 */
    private val yearButtons: Array<TextView> by lazy {
        arrayOf(mBinding.btnYear5, mBinding.btnYear10, mBinding.btnYear15, mBinding.btnYear20, mBinding.btnYear30)
    }
    /**
     * Parallel to yearButtons: button i stands for yearValues[i] years, so both arrays must keep
     * the same order and length.
     */
    private val yearValues = intArrayOf(5, 10, 15, 20, 30)

    /** 利率选择按钮 */
    private val rateButtons: Array<TextView> by lazy {
        arrayOf(mBinding.btnRateLpr, mBinding.btnRateGjj, mBinding.btnRateCustom)
    }

    /** 利率按钮对应的实际数值 */
    private val rateValues = doubleArrayOf(3.45, 2.85, 0.0)

    // 键盘弹出时给滚动区域留出底部空间，并让当前输入框可见
    override fun startOperate() {
        // Keyboard height is the window height minus the visible frame bottom; for example 2000 −
        // 1200 = 800, which is above the 15% threshold of 300, so it counts as open.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val root = mBinding.root
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val screenHeight = root.rootView.height
            val keyboardHeight = screenHeight - rect.bottom
            if (keyboardHeight > screenHeight * 0.15) {
                // setting layoutParams requests a new layout, which fires this listener again;
                // comparing with the stored height stops that from looping.
                if (lastKeyboardHeight != keyboardHeight) {
                    lastKeyboardHeight = keyboardHeight
                    val params = mBinding.scrollView.layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = keyboardHeight
                    mBinding.scrollView.layoutParams = params
                }
                // Posted so the focused field is scrolled into view after the new margin has been
                // laid out; the extra 100 px keeps some space below the field visible.
                mBinding.scrollView.post {
                    val currentFocus = requireActivity().currentFocus
                    if (currentFocus is EditText) {
                        currentFocus.requestRectangleOnScreen(
                            Rect(0, 0, currentFocus.width, currentFocus.height + 100),
                            false
                        )
                    }
                }
            } else if (lastKeyboardHeight != 0) {
                lastKeyboardHeight = 0
                val params = mBinding.scrollView.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = 0
                mBinding.scrollView.layoutParams = params
            }
        }
        mBinding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView while mBinding is still reachable, so the listener
        // does not outlive the view.
        globalLayoutListener?.let { mBinding.root.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        globalLayoutListener = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the banner is requested again each time the fragment returns
        // to the foreground; its callbacks do nothing.
        requireActivity().showBanner(
            mBinding.bannerContainer,
            callback = object : BannerCallback {
                override fun onAdShow() {}
                override fun onAdFail(code: Int, message: String) {}
                override fun onAdClose() {}
            }
        )
    }

    override fun observeViewModel() {}

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last keyboard height applied as bottom margin, 0 when closed.
     */
    private var lastKeyboardHeight = 0

    override fun clickListener() {
        // 标签页切换
        mBinding.tabMortgageLl.setOnFastClickListener { switchTab(0) }
        mBinding.tabPersonalLl.setOnFastClickListener { switchTab(1) }

        // 快捷金额
        mBinding.btnAmount10.setOnFastClickListener { fillAmount("10") }
        mBinding.btnAmount20.setOnFastClickListener { fillAmount("20") }
        mBinding.btnAmount50.setOnFastClickListener { fillAmount("50") }
        mBinding.btnAmount100.setOnFastClickListener { fillAmount("100") }
        mBinding.btnAmount200.setOnFastClickListener { fillAmount("200") }

        // 年限快捷按钮
        yearButtons.forEachIndexed { index, btn ->
            btn.setOnFastClickListener { selectYearBtn(index) }
        }

        // 年限输入框变化时同步按钮状态
        mBinding.etLoanYears.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Skips the echo of selectYearBtn's own setText.
                if (isUpdatingYears) return
                val text = s?.toString() ?: ""
                val years = text.toIntOrNull()
                // Empty or non-numeric text gives null and so no match; for example "15" gives
                // index 2, while "7" gives -1 and clears every highlight.
                val matchIndex = yearValues.indexOfFirst { it == years }
                if (matchIndex >= 0) {
                    updateYearBtnStyles(matchIndex)
                    selectedYearBtn = matchIndex
                } else {
                    updateYearBtnStyles(-1)
                    selectedYearBtn = -1
                }
            }
        })

        // 还款方式切换
        mBinding.btnEqualPayment.setOnFastClickListener { selectMethod(0) }
        mBinding.btnEqualPrincipal.setOnFastClickListener { selectMethod(1) }

        // 利率选择
        rateButtons.forEachIndexed { index, btn ->
            btn.setOnFastClickListener { selectRate(index) }
        }

        // 利率输入框变化时同步按钮状态
        mBinding.etRate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Skips the echo of selectRate's own setText.
                if (isUpdatingRate) return
                val text = s?.toString() ?: ""
                val rate = text.toDoubleOrNull()
                // Compares parsed doubles, so "3.450" still matches index 0.
                val matchIndex = rateValues.indexOfFirst { it == rate }
                // Typing "0" matches the custom slot's 0.0, but this check sends it to the custom
                // branch as well.
                if (matchIndex >= 0 && matchIndex != 2) {
                    // 仅前两个按钮有匹配值，输入匹配时高亮对应按钮
                    updateRateBtnStyles(matchIndex)
                    selectedRateIndex = matchIndex
                } else {
                    // 非匹配值或自定义，统一高亮第三个按钮
                    updateRateBtnStyles(2)
                    selectedRateIndex = 2
                }
            }
        })

        // 开始计算
        mBinding.btnCalculate.setOnFastClickListener { doCalculate() }
    }

    override fun getViewModel(): Class<HomeViewModel> = HomeViewModel::class.java

    // ==================== 标签页切换 ====================
    private fun switchTab(tab: Int) {
        // Repeated taps on the current tab do nothing, so styles are only restyled when the tab
        // really changes.
        if (currentTab == tab) return
        currentTab = tab

        // Each branch restyles both tabs, so the two tabs are never shown as selected together.
        if (tab == 0) {
            // 抵押贷 选中
            mBinding.tabMortgageLl.setBackgroundResource(R.drawable.bg_3498db_ffffff_4)
            mBinding.tabMortgage.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_3498DB))
            mBinding.tabMortgageImg.setImageResource(R.mipmap.dk_fd_selet)
            mBinding.tabMortgage.paint.setFakeBoldText(true)
            // 个人贷 未选中
            mBinding.tabPersonalLl.setBackgroundResource(R.drawable.bg_eaecee_ffffff_4)
            mBinding.tabPersonal.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5D6D7E))
            mBinding.tabPersonalImg.setImageResource(R.mipmap.dk_gr)
            mBinding.tabPersonal.paint.setFakeBoldText(false)
            // 显示贷款利率
            mBinding.layoutRateSection.visibility = View.VISIBLE
        } else {
            // 个人贷 选中
            mBinding.tabPersonalLl.setBackgroundResource(R.drawable.bg_3498db_ffffff_4)
            mBinding.tabPersonal.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_3498DB))
            mBinding.tabPersonalImg.setImageResource(R.mipmap.dk_gr_selet)
            mBinding.tabPersonal.paint.setFakeBoldText(true)
            // 抵押贷 未选中
            mBinding.tabMortgageLl.setBackgroundResource(R.drawable.bg_eaecee_ffffff_4)
            mBinding.tabMortgage.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5D6D7E))
            mBinding.tabMortgageImg.setImageResource(R.mipmap.dk_fd)
            mBinding.tabMortgage.paint.setFakeBoldText(false)
            // 个人贷：隐藏贷款利率区域
            mBinding.layoutRateSection.visibility = View.GONE
        }
    }

    // ==================== 快捷金额 ====================
    private fun fillAmount(amount: String) {
        mBinding.etLoanAmount.setText(amount)
        // Moves the cursor to the end; for "100" that is position 3.
        mBinding.etLoanAmount.setSelection(amount.length)
    }

    // ==================== 年限选择 ====================
    private fun selectYearBtn(index: Int) {
        // Expects 0 to 4 from the yearButtons loop; other values would index yearValues out of
        // range.
        selectedYearBtn = index
        updateYearBtnStyles(index)
        // setText calls the watcher synchronously, so the flag must be set before the write and
        // cleared after it.
        isUpdatingYears = true
        mBinding.etLoanYears.setText("${yearValues[index]}")
        mBinding.etLoanYears.setSelection(mBinding.etLoanYears.text.length)
        isUpdatingYears = false
    }

    private fun updateYearBtnStyles(selectedIndex: Int) {
        // Any index outside 0 to 4, such as -1, leaves every button unselected.
        yearButtons.forEachIndexed { index, btn ->
            if (index == selectedIndex) {
                btn.setBackgroundResource(R.drawable.bg_3498db_4)
                btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                btn.setBackgroundResource(R.drawable.bg_e8eff5_4)
                btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            }
        }
    }

    // ==================== 还款方式选择 ====================
    private fun selectMethod(method: Int) {
        // Taps on the method that is already selected return early, so styles are only redrawn on
        // a real change.
        if (selectedMethod == method) return
        selectedMethod = method
        if (method == 0) {
            mBinding.btnEqualPayment.setBackgroundResource(R.drawable.bg_3498db_4)
            mBinding.btnEqualPayment.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            mBinding.btnEqualPayment.paint.setFakeBoldText(true)
            mBinding.btnEqualPrincipal.setBackgroundResource(R.drawable.bg_e8eff5_4)
            mBinding.btnEqualPrincipal.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            mBinding.btnEqualPrincipal.paint.setFakeBoldText(false)
        } else {
            mBinding.btnEqualPrincipal.setBackgroundResource(R.drawable.bg_3498db_4)
            mBinding.btnEqualPrincipal.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            mBinding.btnEqualPrincipal.paint.setFakeBoldText(true)
            mBinding.btnEqualPayment.setBackgroundResource(R.drawable.bg_e8eff5_4)
            mBinding.btnEqualPayment.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            mBinding.btnEqualPayment.paint.setFakeBoldText(false)
        }
    }

    // ==================== 利率选择 ====================
    private fun selectRate(index: Int) {
        selectedRateIndex = index
        updateRateBtnStyles(index)
        // Only the two preset rates fill the field; choosing custom keeps whatever the user typed.
        if (index < 2) {
            // Guards the synchronous watcher call during setText, as in selectYearBtn.
            isUpdatingRate = true
            mBinding.etRate.setText("${rateValues[index]}")
            mBinding.etRate.setSelection(mBinding.etRate.text.length)
            isUpdatingRate = false
        }
        // index == 2 (自定义) 时不填入固定值
    }

    private fun updateRateBtnStyles(selectedIndex: Int) {
        // Exactly one button is highlighted, since the watcher and selectRate always pass 0, 1 or
        // 2.
        rateButtons.forEachIndexed { index, btn ->
            if (index == selectedIndex) {
                btn.setBackgroundResource(R.drawable.bg_3498db_4)
                btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                btn.setBackgroundResource(R.drawable.bg_e8eff5_4)
                btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666))
            }
        }
    }

    // ==================== 开始计算 ====================
    private fun doCalculate() {
        // Trimmed, so input made only of spaces counts as blank and gets the "please enter"
        // message rather than the parse error.
        val amountStr = mBinding.etLoanAmount.text.toString().trim()
        val yearsStr = mBinding.etLoanYears.text.toString().trim()
        val rateStr = mBinding.etRate.text.toString().trim()

        // Fields are checked in order amount, years, rate, and only the first problem is shown as
        // a toast.
        if (amountStr.isBlank()) {
            Toast.makeText(requireContext(), "请输入贷款金额", Toast.LENGTH_SHORT).show()
            return
        }
        val amount = amountStr.toDoubleOrNull()
        // Non-numeric text such as "abc" parses to null and gets the same message as zero or
        // negative amounts.
        if (amount == null || amount <= 0) {
            Toast.makeText(requireContext(), "贷款金额必须大于0", Toast.LENGTH_SHORT).show()
            return
        }
        if (yearsStr.isBlank()) {
            Toast.makeText(requireContext(), "请输入贷款年限", Toast.LENGTH_SHORT).show()
            return
        }
        val years = yearsStr.toIntOrNull()
        // Whole years from 1 to 99 inclusive are accepted; "2.5" fails toIntOrNull and is
        // rejected.
        if (years == null || years < 1 || years > 99) {
            Toast.makeText(requireContext(), "贷款年限须在1-99年之间", Toast.LENGTH_SHORT).show()
            return
        }
        if (rateStr.isBlank()) {
            Toast.makeText(requireContext(), "请输入贷款利率", Toast.LENGTH_SHORT).show()
            return
        }
        val rate = rateStr.toDoubleOrNull()
        // Rates from 0 to 100 inclusive pass, so a zero rate reaches the result screen.
        if (rate == null || rate < 0 || rate > 100) {
            Toast.makeText(requireContext(), "贷款利率须在0-100%之间", Toast.LENGTH_SHORT).show()
            return
        }

        // Reached only after every check passes; the amount and rate are passed as the parsed
        // doubles, not as the field strings.
        DkResultActivity.start(requireContext(), amount, years, selectedMethod, rate)
    }
}
