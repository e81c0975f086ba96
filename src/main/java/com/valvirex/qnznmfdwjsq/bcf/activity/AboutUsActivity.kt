/*
 * Shows the about page: a title bar, the app version and a row that opens InformationActivity,
 * plus an interstitial on open and a bottom feed ad refreshed on each resume. Leaving by either
 * back path posts EVENT_CP_SELECT and EVENT_XXL_SELECT with a null payload for listeners
 * elsewhere. This page also observes EVENT_CP_SELECT itself and shows an interstitial for posts
 * that arrive while it is not finishing.
 */
package com.valvirex.qnznmfdwjsq.bcf.activity

import android.content.Intent
import android.os.Bundle
import com.belnevel.common.base.BaseMvvmActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvirex.qnznmfdwjsq.bcf.MainViewModel
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivityAboutUsBinding
import com.selvoto.base.ad.FeedCallback
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showFeed
import com.selvoto.base.ad.showInterstitial
import com.selvoto.base.util.UtilsApp

class AboutUsActivity : BaseMvvmActivity<ActivityAboutUsBinding, MainViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titles.setTitle("关于我们")
        mBinding.titles.ibBack.setOnClickListener {
            // Both events are posted once finishing, as in onBackPressed, so the title back
            // button and system back notify listeners alike, and this page's own observer skips them.
            finish()
            LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
            LiveEventBus.get<Any>("EVENT_XXL_SELECT").post(null)
        }
        mBinding.versionName.text = "版本号： "+UtilsApp.getVersionName()
        mBinding.cpxxLayout.setOnClickListener {
            startActivity(Intent(this@AboutUsActivity,
                InformationActivity::class.java))
        }
        // Bound to this activity's lifecycle: each EVENT_CP_SELECT post while the page is active
        // and not finishing shows an interstitial.
        LiveEventBus.get<Any>("EVENT_CP_SELECT").observe(this) {
            // The isFinishing guard drops this page's own exit posts, since they go out after
            // finish has been requested.
            if (!isFinishing) showInterstitial(callback = object : InterstitialCallback {
                override fun onAdClose() {
                }

                override fun onAdFail(code: Int, message: String) {
                }

                override fun onAdShow() {
                }
            })
        }
        // Runs once per initView, so one interstitial is shown on opening, separate from the
        // event-driven ones.
        showInterstitial(callback = object : InterstitialCallback {})
    }
    override fun onResume() {
        super.onResume()
        // Called on every resume, so coming back from InformationActivity requests a fresh feed ad
        // into the bottom container.
        showFeed(mBinding.feedContainerBottom, callback = object : FeedCallback {
            override fun onAdClick() {
            }

            override fun onAdClose() {
            }

            override fun onAdFail(code: Int, message: String) {
            }

            override fun onAdShow() {
            }
        })
    }
    override fun onBackPressed() {
        // super runs first, so the activity is already finishing when the posts below reach this
        // page's own observer.
        super.onBackPressed()
        LiveEventBus.get<Any>("EVENT_CP_SELECT").post(null)
        LiveEventBus.get<Any>("EVENT_XXL_SELECT").post(null)
    }

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun observeViewModel() {

    }

}
