/*
 * Home tab fragment that loads a banner ad each time it resumes and turns six tiles into
 * launchers: five open HsActivity, each with its own HsType, and the sixth opens CkActivity. It
 * keeps no state of its own; HomeViewModel is declared as its view model but is not used here, and
 * observeViewModel and startOperate are empty.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import com.belnevel.common.base.BaseFragment
import com.belnevel.common.ext.setOnFastClickListener
import com.valvirex.qnznmfdwjsq.bcf.activity.CkActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.HsActivity
import com.valvirex.qnznmfdwjsq.bcf.databinding.FragmentHsBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.HsType
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class HsFragment : BaseFragment<FragmentHsBinding, HomeViewModel>(){

    override fun getViewModel(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to this tab requests the banner again. All
        // three callback bodies are empty, so closing, failing or showing the ad leaves the layout
        // as it is.
        requireActivity().showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdClose() {
            }

            override fun onAdFail(code: Int, message: String) {
            }

            override fun onAdShow() {
            }
        })
    }

    override fun clickListener() {
        mBinding.hlHs.setOnFastClickListener {
            HsActivity.start(requireContext(), HsType.EXCHANGE_RATE)
        }

        mBinding.cdHs.setOnFastClickListener {
            HsActivity.start(requireContext(), HsType.LENGTH)
        }

        mBinding.zlHs.setOnFastClickListener {
            HsActivity.start(requireContext(), HsType.WEIGHT)
        }

        mBinding.mjHs.setOnFastClickListener {
            HsActivity.start(requireContext(), HsType.AREA)
        }

        mBinding.wdHs.setOnFastClickListener {
            HsActivity.start(requireContext(), HsType.TEMPERATURE)
        }

        mBinding.ckHs.setOnFastClickListener {
            CkActivity.start(requireContext())
        }
    }

    override fun observeViewModel() {
    }

    override fun startOperate() {
    }
}
