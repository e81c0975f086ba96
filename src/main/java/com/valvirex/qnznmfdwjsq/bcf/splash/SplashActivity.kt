/*
 * Splash screen that gates startup on network connectivity and a stored privacy-consent flag.
 * Without consent, each resume shows a first-run panel with clickable agreement and policy links.
 * With consent, or after the confirm button, it runs a chain: application post-consent init, then
 * ad SDK init, then the view model callback, which saves consent and shows up to two splash ads
 * before opening MainActivity. A timer fills a progress bar meanwhile. The flags hasStarted,
 * hasInitAd and isNavigating each let one stage run once, despite repeated resumes or clicks.
 */
package com.valvirex.qnznmfdwjsq.bcf.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import com.belnevel.common.base.BaseMvvmActivity
import com.efs.sdk.base.core.util.NetworkUtil
import com.hjq.toast.Toaster
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.databinding.ActivitySplashBinding
import com.valvirex.qnznmfdwjsq.bcf.utils.SpanUtil
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.AdInitCallback
import com.selvoto.base.ad.SplashCallback
import com.selvoto.base.ad.adInit
import com.selvoto.base.ad.showSplash
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UtilsApp
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseMvvmActivity<ActivitySplashBinding, SplashViewModel>() {

    /**
     * Kept as fields so both the task itself and onDestroy can cancel them.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Set before the fetch so a second call neither fetches nor navigates again.
     */
    private var isNavigating = false

    /**
     * Consent store: isAgreePrivacy reads it, and it is written true only inside the
     * fetchInitialData callback.
     */
    private val PREF_NAME = "privacy_pref"
    private val KEY_IS_AGREE_PRIVACY = "is_agree_privacy"


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity closes every activity in this task, then killProcess ends the process as
        // well.
        finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Lets initBaseAd call adInit at most once per activity instance; later calls run the
     * continuation directly.
     */
    private var hasInitAd = false

    override fun observeViewModel() {

    }

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        // 按返回键 → 退出整个 App
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Registered with this activity as lifecycle owner, so it is removed automatically
            // when the activity is destroyed.
            override fun handleOnBackPressed() {
                finishAffinity()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        })
    }

    override fun onInactivityReached() {

    }

    override fun onResume() {
        super.onResume()


        // Offline, only a toast shows and nothing starts; the check reruns on every resume, so
        // coming back online and returning retries.
        if (NetworkUtil.isConnected(this)) {
            if (!isAgreePrivacy()) {
                //显示第一次弹出框
                mBinding.bgSplash.setBackgroundResource(R.mipmap.bg_splash)
                mBinding.rlNormal.visibility = View.GONE
                mBinding.rlFirst.visibility = View.VISIBLE
                initPrivacy()
            } else {
                // Shared with the confirm button, so the chain starts once even though onResume
                // fires again after a WebViewActivity or an ad returns.
                if (hasStarted) return
                hasStarted = true

                mBinding.bgSplash.setBackgroundResource(R.mipmap.bg_splash)
                mBinding.rlNormal.visibility = View.VISIBLE
                mBinding.rlFirst.visibility = View.GONE


                // isSuccess is ignored; ad init, sendbootstrap and startTimeTask follow whatever
                // the result.
                BaseApplication.sInstance.initAfterPrivacyAgreed { isSuccess ->
                    initBaseAd {
                        sendbootstrap()
                        startTimeTask()
                    }
                }


            }

        } else {
            Toaster.show("请检查网络连接状态")

        }
        // Started on every resume, whichever branch ran, including when offline.
        val animation: Animation =
            AnimationUtils.loadAnimation(this, R.anim.anim_btn_huxi)
        mBinding.rlConfirm.startAnimation(animation)
    }

    /**
     * Defaults to false when nothing is stored, so a fresh install shows the consent panel.
     */
    private fun isAgreePrivacy(): Boolean {
        val sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getBoolean(KEY_IS_AGREE_PRIVACY, false)
    }

    private fun setAgreePrivacy(agreed: Boolean) {
        val sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        sp.edit().putBoolean(KEY_IS_AGREE_PRIVACY, agreed).apply()
    }



    private fun initPrivacy() {



        val color = resources.getColor(R.color.color_6F9FFF)

            val mStart  = intArrayOf(0, 0)//点击字符串的起始位置
            val mEnd = intArrayOf(0, 0)//点击字符串的终点位置

            val mText =
                "个人信息保护指引:请充分阅读并理解全能智能免费达维计算器《用户协议》 和《隐私政策》，点击同意按钮代表您已知悉并同意前述协议及以下约定:\n1.我们会遵循隐私政策收集、使用信息，但不会仅因同意本隐私政策而采取强制捆绑的方式收集信息;\n2.定位、摄像头、相册及存储空间等敏感权限均不会默认或强制开启;"

            // indexOf finds the first bracket pair and lastIndexOf the second; the end is
            // exclusive, hence +1, so a 《 at i with 》 at j yields the range [i, j+1), brackets
            // included.
            mStart[0] = mText.indexOf("《")//第一个字符串的起始位置
            mEnd[0] = mText.indexOf("》") + 1//第一个字符串结束位置
            mStart[1] = mText.lastIndexOf("《")//第二个字符串起始位置
            mEnd[1] = mText.lastIndexOf("》") + 1//第二个字符串结束位置
            val span = SpanUtil.clickSpan(mText, color, false, mStart, mEnd) { widget, flag ->
                when (flag) {
                    // flag 0 is the first span, the user agreement; any other value opens the
                    // privacy policy.
                    0 ->
                        WebViewActivity.start(
                            this,
                            "https://docs.example/doc/862663/user.html?time=20260709143436",
                            "用户协议"
                        )

                    else ->
                        WebViewActivity.start(
                            this,
                            "https://docs.example/doc/862663/private.html?time=20260709143436",
                            "隐私政策"
                        )
                }
            }


        // LinkMovementMethod is what lets clickable spans receive taps; the transparent highlight
        // hides the tap background.
        mBinding.tvPrivacy.highlightColor = Color.TRANSPARENT
            mBinding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
            mBinding.tvPrivacy.text = span


        mBinding.tvCancel.setOnClickListener {

            // Declining ends the process at once; the consent flag stays false, so the panel
            // returns on the next launch.
            System.exit(0)
        }


        mBinding.rlConfirm.setOnClickListener {
            if (hasStarted) return@setOnClickListener
            hasStarted = true

            // Consent is not saved here but only after fetchInitialData completes, so if the
            // process dies first the panel appears again.
            mBinding.bgSplash.setBackgroundResource(R.mipmap.bg_splash)
            mBinding.rlNormal.visibility = View.VISIBLE
            mBinding.rlFirst.visibility = View.GONE


            BaseApplication.sInstance.initAfterPrivacyAgreed { isSuccess ->
                initBaseAd {
                    sendbootstrap()
                    startTimeTask()
                }
            }


        }

    }

    /**
     * progress is a local captured by the task, which runs on the timer thread and posts UI
     * updates. With steps of 5 every 134 ms from delay 0, it reaches 100 on the 20th tick, about
     * 19 × 134 = 2546 ms in.
     */
    private fun startTimeTask() {
        var progress = 0
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                progress += 5
                // Clamps and cancels, yet still falls through so the final post shows 100.
                if (progress >= 100) {
                    progress = 100
                    timer?.cancel()
                    timerTask?.cancel()
                }
                runOnUiThread {
                    mBinding.splashProgress.visibility = View.VISIBLE
                    mBinding.tvLoading.visibility = View.VISIBLE
                    mBinding.splashProgress.progress = progress
                }
            }

        }
        timerTask = task
        timer?.schedule(task, 0, 134)
    }


    private fun sendbootstrap() {
        // The empty string goes to oaId, which requestAtTheSameTime never reads.
        requestAtTheSameTime("")

    }

    fun requestAtTheSameTime(oaId: String) {

        if (isNavigating) return
        isNavigating = true
        viewModel.fetchInitialData{
            // Consent is written to both SharedPreferences and AppMkHelper.
            setAgreePrivacy(true)
            AppMkHelper.encode(AppMkHelper.IsAgreePrivacy, true)
            // Ads show unless "IS_AD_OPEN" is stored as false.
            val showLinkAd =
                AppMkHelper.decodeBoolean("IS_AD_OPEN", true)

            if (showLinkAd) {
                // Whether the first splash closes or fails, a second is requested, and either
                // outcome of that one calls navigateToMain.
                showSplash(callback = object : SplashCallback {
                    override fun onAdClose() {
                        // 开屏已关闭

                        showSplash(callback = object : SplashCallback {
                            override fun onAdClose() {


                                navigateToMain()
                            }

                            override fun onAdFail(code: Int, message: String) {
                                navigateToMain()
                            }
                        })

                    }

                    override fun onAdFail(code: Int, message: String) {


                        showSplash(callback = object : SplashCallback {
                            override fun onAdClose() {
                                navigateToMain()
                            }

                            override fun onAdFail(code: Int, message: String) {
                                navigateToMain()
                            }
                        })
                    }
                })
            }else{
                navigateToMain()
            }
        }
    }



    /**
     * finish removes the splash so Back from MainActivity does not return here.
     */
    fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Set before any asynchronous init starts, by either the onResume consent branch or the
     * confirm click.
     */
    private var hasStarted = false

    /**
     * The continuation runs whatever adInit reports; success and msg are ignored.
     */
    private fun initBaseAd(onInitComplete: () -> Unit) {
        if (hasInitAd) {
            onInitComplete()
            return
        }
        hasInitAd = true

        // The returned id is discarded; the call is made before adInit.
        UtilsApp.getAndroidId(this)

        adInit(this, object : AdInitCallback {
            override fun onResult(success: Boolean, msg: String?) {
                onInitComplete()
            }
        })
    }

    /**
     * Stops a timer that has not yet reached 100, so no more ticks post to this activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }


}
