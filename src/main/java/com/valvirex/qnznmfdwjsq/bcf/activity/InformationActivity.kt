/*
 * Product information screen that links to the device-info and app-info screens, shows a banner on
 * each resume and requests an interstitial during setup. It both posts and listens on
 * EVENT_CP_SELECT: leaving through either back path posts the event, and its own observer requests
 * another interstitial whenever that event is delivered. The MainViewModel is attached, but
 * nothing is observed from it.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.belnevel.common.base.BaseMvvmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.MainViewModel
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityInformationBinding
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.ad.showInterstitial

class InformationActivity : BaseMvvmActivity<ActivityInformationBinding, MainViewModel>() {
    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun onBackPressed() {
        // The system back press and the title back button both post EVENT_CP_SELECT with a null
        // payload before leaving.
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        super.onBackPressed()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("产品信息")
        mBinding.titles.ibBack.setOnClickListener { LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            finish() }

        mBinding.dqsbxxLayout.setOnClickListener { startActivity(
            Intent(this,DeviceInfoActivity::class.java)) }

        mBinding.yyxxLayout.setOnClickListener { startActivity(
            Intent(this,AppInfoActivity::class.java)) }

        // The observer is tied to this activity's lifecycle, and the payload is ignored, so every
        // event on this key requests an interstitial.
        LiveEventBus.get<Any>("EVENT_CP_SELECT")
            .observe(this, Observer<Any> {
                showInterstitial(callback = object : InterstitialCallback {
                    override fun onAdClose() {}

                    override fun onAdFail(code: Int, message: String) {}

                    override fun onAdShow() {}
                })
            })
        showInterstitial(callback = object : InterstitialCallback {})
    }

    override fun onResume() {
        super.onResume()
        showBanner(mBinding.bannerContainer, callback = object : BannerCallback {
            override fun onAdClose() {}

            override fun onAdFail(code: Int, message: String) {}

            override fun onAdShow() {}
        })
    }

    override fun observeViewModel() {

    }
}
