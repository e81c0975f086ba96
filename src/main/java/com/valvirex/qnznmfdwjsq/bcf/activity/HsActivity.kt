/*
 * Unit conversion screen driven by an HsType read from the launching intent. initView resolves
 * that type and passes it to HsViewModel.init, then wires the unit pickers, swap and convert
 * buttons to view-model calls that take the raw input text. The view model's fromUnit, toUnit and
 * resultText LiveData feed back into the labels through observeViewModel, which shows "--" for a
 * null value. Leaving the screen by either back path goes through handleBack, which closes open
 * dialogs and posts EVENT_CP_SELECT before finishing.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.belnevel.common.base.BaseMvvmActivity
import com.belnevel.common.ext.setOnFastClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityHsBinding
import com.valvirex.qnznmfdwjsq.bcf.dialog.UnitSelectDialog
import com.valvirex.qnznmfdwjsq.bcf.utils.HsType
import com.valvirex.qnznmfdwjsq.bcf.utils.HsViewModel
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial

class HsActivity : BaseMvvmActivity<ActivityHsBinding, HsViewModel>() {

    companion object {
        const val EXTRA_HS_TYPE = "extra_hs_type"

        /**
         * Only the integer code of the type travels in the intent, and initView rebuilds the type
         * with HsType.fromCode, so each type must round-trip through its code.
         */
        fun start(context: Context, hsType: HsType) {
            val intent = Intent(context, HsActivity::class.java)
            intent.putExtra(EXTRA_HS_TYPE, hsType.code)
            context.startActivity(intent)
        }
    }

    private lateinit var hsType: HsType

    override fun getViewModelClass(): Class<HsViewModel> = HsViewModel::class.java

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the banner is requested again each time the screen returns
        // to the foreground, and all callback outcomes are ignored.
        showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdClose() {}

            override fun onAdFail(code: Int, message: String) {}

            override fun onAdShow() {}
        })
    }

    override fun onBackPressed() {
        handleBack()
    }

    /**
     * Dismisses each DialogFragment, such as an open UnitSelectDialog, with state loss allowed. It
     * then flushes pending transactions so the dismissals complete before finish, and posts a null
     * payload on EVENT_CP_SELECT for any observer of that key.
     */
    private fun handleBack(){
        supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>()
            .forEach { it.dismissAllowingStateLoss() }
        supportFragmentManager.executePendingTransactions()
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 获取换算类型
        val typeCode = intent.getIntExtra(EXTRA_HS_TYPE, 0)
        hsType = HsType.fromCode(typeCode)

        // 设置标题
        mBinding.titles.setTitle(hsType.title)
        mBinding.titles.ibBack.setOnClickListener {
            handleBack()
        }

        // 初始化ViewModel
        viewModel.init(hsType)

        // 设置原单位选择点击事件
        mBinding.layoutFromUnit.setOnFastClickListener {
            val currentId = viewModel.fromUnit.value?.id ?: ""
            UnitSelectDialog.show(
                supportFragmentManager,
                "选择单位",
                viewModel.unitList,
                currentId
            ) { unit ->
                viewModel.setFromUnit(unit)
            }
        }

        // 设置目标单位选择点击事件
        mBinding.layoutToUnit.setOnFastClickListener {
            val currentId = viewModel.toUnit.value?.id ?: ""
            UnitSelectDialog.show(
                supportFragmentManager,
                "选择目标单位",
                viewModel.unitList,
                currentId
            ) { unit ->
                viewModel.setToUnit(unit)
            }
        }

        // 设置交换按钮点击事件
        mBinding.btnSwap.setOnFastClickListener {
            // The current input text is passed along with the swap request.
            viewModel.swapUnits(mBinding.etInput.text.toString())
        }

        // 设置换算按钮点击事件
        mBinding.btnConvert.setOnFastClickListener {
            viewModel.convert(mBinding.etInput.text.toString())
        }
        // The interstitial is requested once per view setup, with an empty callback.
        showInterstitial(callback = object : InterstitialCallback {})
    }

    override fun observeViewModel() {
        viewModel.fromUnit.observe(this) { unit ->
            mBinding.tvFromUnit.text = unit?.name ?: "--"
        }

        viewModel.toUnit.observe(this) { unit ->
            mBinding.tvToUnit.text = unit?.name ?: "--"
            // The target unit name is shown in two views, tvToUnit and tvToUnits.
            mBinding.tvToUnits.text = unit?.name ?: "--"
        }

        viewModel.resultText.observe(this) { result ->
            mBinding.tvResult.text = if (result.isNullOrBlank()) "--" else result
        }
    }
}
