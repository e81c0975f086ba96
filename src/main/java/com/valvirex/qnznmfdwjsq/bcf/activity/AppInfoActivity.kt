/*
 * Shows an app information page with the app label, version name and channel name, filled once
 * from initView. It also shows an interstitial on open and requests a banner on each resume. Both
 * back paths post EVENT_CP_SELECT with a null payload before the activity finishes.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.pm.PackageManager
import android.os.Bundle
import com.belnevel.common.base.BaseMvvmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.MainViewModel
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityAppinfoBinding
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial
import com.selvoto.base.util.ChannelUtil
import com.selvoto.base.util.UtilsApp

class AppInfoActivity : BaseMvvmActivity<ActivityAppinfoBinding, MainViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("应用信息")
        mBinding.titles.ibBack.setOnClickListener {
            // Posted before finish, unlike the about page, so listeners get the event while this
            // activity is still alive.
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            finish()
        }

        setupAppInfo()
        showInterstitial(callback = object : InterstitialCallback {})
    }

    private fun setupAppInfo() {
        // 应用名称
        mBinding.tvAppName.text = getAppName()
        // 版本信息
        mBinding.tvVersionName.text = UtilsApp.getVersionName()?:""
        // 渠道信息
        mBinding.tvChannel.text = ChannelUtil.getChannelName()
    }

    /**
     * Reads the label from this package's own ApplicationInfo; if the lookup throws
     * NameNotFoundException, the trace is printed and an empty name is shown.
     */
    private fun getAppName(): String {
        return try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun onResume() {
        super.onResume()
        // Requested on every resume, so returning to this page asks for a new banner.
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
    }

    override fun onBackPressed() {
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        super.onBackPressed()
    }

}
