/*
 * Shows device identifiers and hardware details in text fields, filled once when the view is
 * created. An interstitial ad is requested during setup, and a banner is requested into its
 * container on every resume. The title-bar back button and the system back press both post a null
 * value on the EVENT_CP_SELECT bus channel before leaving, so listeners hear about the exit either
 * way.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.os.Bundle

import com.belnevel.common.base.BaseMvvmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.MainViewModel
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityDeviceinfoBinding
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.ScreenUtils
import com.selvoto.base.util.UtilsApp

class DeviceInfoActivity : BaseMvvmActivity<ActivityDeviceinfoBinding, MainViewModel>() {

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("设备信息")
        // This matches onBackPressed, so both exit paths send the same null event.
        mBinding.titles.ibBack.setOnClickListener {
            LiveEventBus.get<Int>("EVENT_CP_SELECT").post(null)
            finish()
        }
        setupDeviceInfo()

        showInterstitial(callback = object : InterstitialCallback {})
    }

    override fun observeViewModel() {
    }

    private fun setupDeviceInfo() {
        // The stored OAID is decoded before display; a missing one shows as empty text.
        mBinding.tvOaid.text = AppMkHelper.decodeString(AppMkHelper.OAID)
        mBinding.tvMac.text = UtilsApp.getMacAddress()
        mBinding.tvAndroidId.text = UtilsApp.getAndroidId()
        mBinding.tvOsName.text = UtilsApp.getOSName()
        mBinding.tvOsVersion.text = UtilsApp.getOSVersion()
        // Shown as width x height, so a 1080 by 2400 screen reads 1080x2400.
        mBinding.tvScreen.text = "${ScreenUtils.getRealScreenWidth(this)}x${ScreenUtils.getRealScreenHeight(this)}"
        mBinding.tvDeviceName.text = UtilsApp.getDeviceName()
        mBinding.tvDeviceModel.text = UtilsApp.getDeviceModel()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen asks for a banner again; the
        // callbacks ignore close, failure and show.
        showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdClose() {
            }

            override fun onAdFail(code: Int, message: String) {
            }

            override fun onAdShow() {
            }
        })
    }

    override fun onBackPressed() {
        LiveEventBus.get<Int>("EVENT_CP_SELECT").post(null)
        super.onBackPressed()
    }
}
