/*
 * Profile tab fragment that shows a banner ad on each resume and fills the user ID and nickname
 * from UserProfileManager. Its entries open the two agreement pages in WebViewActivity, plus the
 * feedback and about screens. The view model class is HomeViewModel, but the profile data comes
 * straight from the manager.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.content.Intent
import com.belnevel.common.base.BaseFragment
import com.valvirex.qnznmfdwjsq.bcf.activity.AboutUsActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.FeedBackActivity
import com.valvirex.qnznmfdwjsq.bcf.databinding.FragmentMyBinding
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.manager.UserProfileManager

class MyFragment : BaseFragment<FragmentMyBinding, HomeViewModel>(){


    override fun getViewModel(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun onResume() {
        super.onResume()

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
        mBinding.mySzYsxy.setOnClickListener {
            // Both agreement entries open the in-app web view and differ only in the fixed URL and
            // title they pass.
            WebViewActivity.start(requireActivity(), "https://legal.example/doc/862663/private.html?time=20260709143436", "隐私协议")
        }
        mBinding.mySzYhxy.setOnClickListener {
            WebViewActivity.start(requireActivity(), "https://legal.example/doc/862663/user.html?time=20260709143436", "用户协议")
        }

        mBinding.mySzTsjy.setOnClickListener {
            startActivity(Intent(requireActivity(), FeedBackActivity::class.java))
        }

        mBinding.mySzGywm.setOnClickListener {
            startActivity(Intent(requireActivity(), AboutUsActivity::class.java))
        }
    }

    override fun observeViewModel() {
        // The profile is read once per call, so later changes don't show until this runs again. A
        // null profile gives the text "ID null" and an empty nickname.
        val userProfile = UserProfileManager.userProfile
        mBinding.tvUserId.text = "ID ${userProfile?.id}"
        mBinding.tvNick.text = userProfile?.username
    }

    override fun startOperate() {
    }
}
