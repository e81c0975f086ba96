/*
 * Runs a deposit interest calculator: the button passes the raw principal, months and rate text to
 * CkViewModel.calculate, and the page shows whatever interest, total and error values the
 * ViewModel's LiveData then emits. Errors appear as a short toast, followed by clearError. Like
 * the other pages, it shows an interstitial on open and a banner on each resume, and it posts
 * EVENT_CP_SELECT on either back path.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.belnevel.common.base.BaseMvvmActivity
import com.belnevel.common.ext.setOnFastClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityCkBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.CkViewModel
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial

/**
 * 存款计算页面
 *
 * 功能描述：
 * - 提供存款利息计算功能
 * - 支持本金、期限、利率输入
 * - 点击计算后显示利息和本息合计结果
 *
 * @see CkViewModel - ViewModel实现计算逻辑
 */
class CkActivity : BaseMvvmActivity<ActivityCkBinding, CkViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("存款计算")
        mBinding.titles.ibBack.setOnClickListener {
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            finish()
        }
        showInterstitial(callback = object : InterstitialCallback {})
        mBinding.btnCalculate.setOnFastClickListener {
            // Inputs are passed as unparsed strings, empty ones included, so any parsing or
            // checking is left to the ViewModel.
            viewModel.calculate(mBinding.etPrincipal.text.toString(),
                mBinding.etMonths.text.toString(),mBinding.etRate.text.toString())
        }
    }
    override fun onResume() {
        super.onResume()
        showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdClose() {
            }

            override fun onAdFail(code: Int, message: String) {
            }

            override fun onAdShow() {
            }
        })
    }
    override fun observeViewModel() {
        viewModel.interestResult.observe(this){ data ->
            mBinding.tvInterest.setText(data)
        }
        viewModel.totalResult.observe(this) { data ->
            mBinding.tvTotal.setText(data)
        }
        viewModel.errorMsg.observe(this) { data ->
            data?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                viewModel.clearError()
            }
        }
    }

    override fun getViewModelClass(): Class<CkViewModel> = CkViewModel::class.java

    override fun onBackPressed() {
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        super.onBackPressed()
    }

    companion object {
        /**
         * 启动存款计算页面
         *
         * @param context Context - 上下文
         * @return Unit
         */
        fun start(context: Context) {
            // Launches with a plain Intent that carries no extras, because the page takes no
            // arguments.
            context.startActivity(Intent(context, CkActivity::class.java))
        }
    }

}
