/*
 * Shows each ad format (splash, interstitial, reward video, feed, banner) from a FragmentActivity
 * and reports what happens to it. Every public function except prepareSplash follows the same
 * path. It checks isAttribution(), makes sure TTAdSdk is initialised (calling adInit and
 * re-entering itself if not), then starts a coroutine in the activity's lifecycleScope. That
 * coroutine fetches a tid over the network, reads the ad code and rulesIds from AdIdManager, and
 * hands them to a per-format manager singleton. The anonymous callback passed to the manager sends
 * events on to the caller's callback and reports show, click, completion and error with that tid.
 */
package com.selvoto.base.ad

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.selvoto.base.BaseApplication
import com.selvoto.base.Constants
import com.selvoto.base.ext.isAttribution
import com.selvoto.base.net.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 广告展示 Activity 扩展函数
 *
 * 在 Activity 中直接调用即可，无需感知 tid / adCode / rulesIds。
 * 内部自动完成：tid 获取 → 广告位数据获取 → 打点上报。
 */

// ==================== AdType 码值常量 ====================

/** 开屏 */
private const val AD_TYPE_SPLASH = "10003"

/** 信息流/原生 */
private const val AD_TYPE_FEED = "10002"

/** 插屏 */
private const val AD_TYPE_INTERSTITIAL = "10001"

/** 激励视频 */
private const val AD_TYPE_REWARD_VIDEO = "10000"

/** Banner */
private const val AD_TYPE_BANNER = "10004"

// ==================== 开屏广告 ====================

/**
 * 展示开屏广告
 *
 * @param adType 广告类型码值，默认 AD_TYPE_SPLASH（"10003"）
 * @param callback 广告生命周期回调
 */
fun FragmentActivity.showSplash(adType: String = AD_TYPE_SPLASH, callback: SplashCallback? = null) {
    // The attribution gate runs before anything else. Splash and interstitial tell the caller
    // through onAdFail(-1, ...), while reward video, feed and banner return silently with no
    // callback at all.
    if (!isAttribution()) {
        callback?.onAdFail(-1, "当前环境不满足广告展示条件")
        return
    }

    // 检查 SDK 初始化状态
    if (!TTAdSdk.isInitSuccess()) {
        Log.w("TTAdSdk", "SDK未初始化成功，无法加载广告，请等待初始化完成")
        // This call ends after starting adInit. When init reports back, attribution is checked
        // again; an init that failed, or left the SDK uninitialised, is reported to the caller
        // rather than retried, and otherwise showSplash re-runs every check from the top.
        adInit(BaseApplication.sInstance, object : AdInitCallback{
            // Runs whenever adInit reports back, possibly after the activity has gone; the
            // re-entry below launches in this activity's lifecycleScope, which does nothing once
            // the activity is destroyed.
            override fun onResult(success: Boolean, msg: String?) {
                // 重新检查 attribution
                if (!isAttribution()) {
                    callback?.onAdFail(-1, "当前环境不满足广告展示条件")
                    return
                }
                if (!success || !TTAdSdk.isInitSuccess()) {
                    callback?.onAdFail(-1, msg ?: "SDK未初始化成功")
                    return
                }
                showSplash(adType, callback)
            }
        })
        return
    }

    // The steps run in order inside one coroutine: the ad only starts loading after the tid
    // request finishes. The tid captured here is the one every report in the callback below uses.
    // Because the scope belongs to the activity, destroying it cancels the pending request and no
    // ad is loaded.
    lifecycleScope.launch {
        // 1. 获取 tid
        val tid = fetchAdTid(adType)
        Log.d("AdShowExt", "showSplash: adType=$adType, tid=$tid")

        // 2. 获取 adCode 和 rulesIds
        val adCode = AdIdManager.getAdCode(adType)
        val rulesIds = AdIdManager.rulesIds

        // The container is a full-window FrameLayout laid over the decor view, but it starts GONE.
        // It only becomes visible in onAdRenderSuccess, so an ad that never renders never covers
        // the screen.
        val decorView = window.decorView as ViewGroup
        val container = FrameLayout(this@showSplash).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
        decorView.addView(container)

        // 3. 调用 Manager
        val removeContainer: () -> Unit = {
            container.removeAllViews()
            decorView.removeView(container)
        }

        // The activity, the container it just attached, the ad code as mediaId, the rulesIds and a
        // timeout of 3500 all go to the manager, which both loads and shows in one call.
        TTMediationSplashAdManager.getInstance().loadAndShowSplashAd(
            activity = this@showSplash,
            container = container,
            mediaId = adCode,
            rulesIds = rulesIds,
            timeout = 3500,
            callback = object : TTMediationSplashAdManager.SplashAdCallback {
                override fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {
                    container.visibility = View.VISIBLE
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    removeContainer()
                    // The reports use the AD_TYPE_SPLASH constant, not the adType parameter. A
                    // caller passing a different adType is therefore still reported under the
                    // splash code.
                    this@showSplash.reportError(message, code, AD_TYPE_SPLASH)
                    callback?.onAdFail(code, message)
                }

                override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                    // tid can be the empty string if fetchAdTid failed. The report is still sent.
                    this@showSplash.reportShowed(tid, ecpmInfo, AD_TYPE_SPLASH)
                    callback?.onAdShow()
                }

                override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                    this@showSplash.reportClicked(tid, ecpmInfo, AD_TYPE_SPLASH)
                    callback?.onAdClick()
                }

                override fun onAdTimeOver(ad: CSJSplashAd?) {
                    callback?.onAdTimeOver()
                }

                override fun onAdClickJump(ad: CSJSplashAd?) {
                    // BaseApplication is told that the next jump comes from a splash click before
                    // the caller's onAdClickJump runs, so any handling keyed on that mark sees it
                    // first.
                    BaseApplication.markNextJumpAsNoTrigger("开屏广告点击跳转")
                    callback?.onAdClickJump()
                }

                override fun onAdSkip(ad: CSJSplashAd?) {
                    callback?.onAdSkip()
                }

                override fun onAdClose(ad: CSJSplashAd?, closeType: Int) {
                    removeContainer()
                    callback?.onAdClose()
                }
            }
        )
    }
}

/**
 * 预加载开屏广告（不展示）
 *
 * @param adType 广告类型码值，默认 AD_TYPE_SPLASH（"10003"）
 * @param reason 预加载原因
 */
fun FragmentActivity.prepareSplash(
    adType: String = AD_TYPE_SPLASH,
    reason: String = "准备下一个开屏"
) {
    // Unlike the show functions, this checks neither SDK initialisation nor fetches a tid. It runs
    // synchronously on the caller's thread and reports nothing.
    if (!isAttribution()) return

    val adCode = AdIdManager.getAdCode(adType)
    val rulesIds = AdIdManager.rulesIds

    // Preloading only passes this activity, the ad code and the rulesIds. Displaying it later is
    // left to the manager.
    TTMediationSplashAdManager.getInstance()
        .preloadSplashAd(this, adCode, rulesIds)
}

// ==================== 插屏广告 ====================

/**
 * 展示插屏广告
 *
 * @param adType 广告类型码值，默认 AD_TYPE_INTERSTITIAL（"10001"）
 * @param callback 广告生命周期回调
 */
fun FragmentActivity.showInterstitial(
    adType: String = AD_TYPE_INTERSTITIAL,
    callback: InterstitialCallback? = null
) {
    // The interstitial flow logs each step under the "InterstitialFlow" tag, so one request can be
    // followed through load, cache and show.
    Log.d("InterstitialFlow", "showInterstitial: 请求插屏 activity=${this.javaClass.simpleName}, adType=$adType")

    if (!isAttribution()) {
        Log.d("InterstitialFlow", "showInterstitial: 当前命中归因场景，不展示插屏")
        callback?.onAdFail(-1, "当前环境不满足广告展示条件")
        return
    }

    // 检查 SDK 初始化状态
    if (!TTAdSdk.isInitSuccess()) {
        Log.w("TTAdSdk", "SDK未初始化成功，无法加载广告，请等待初始化完成")
        // Same retry as in showSplash: attribution is rechecked, a failed init is reported, then
        // the whole function runs again.
        adInit(BaseApplication.sInstance, object : AdInitCallback {
            override fun onResult(success: Boolean, msg: String?) {
                if (!isAttribution()) {
                    callback?.onAdFail(-1, "当前环境不满足广告展示条件")
                    return
                }
                if (!success || !TTAdSdk.isInitSuccess()) {
                    callback?.onAdFail(-1, msg ?: "SDK未初始化成功")
                    return
                }
                showInterstitial(adType, callback)
            }
        })
        return
    }

    lifecycleScope.launch {
        // 1. 获取 tid
        val tid = fetchAdTid(adType)
        Log.d("AdShowExt", "showInterstitial: adType=$adType, tid=$tid")

        // 2. 获取 adCode 和 rulesIds
        val adCode = AdIdManager.getAdCode(adType)
        val rulesIds = AdIdManager.rulesIds
        Log.d("InterstitialFlow", "showInterstitial: 广告位获取成功 aid=$adCode, adType=$adType")

        // 3. 调用 Manager
        val interstitialManager = TTInterstitialAdManager.getInstance()
        // This flag lives inside the coroutine, so each showInterstitial call gets its own. It
        // limits showInterstitialFullAd to at most one call per request, however often onAdCached
        // fires.
        var hasRequestedShow = false
        // A local function closes over hasRequestedShow. Setting the flag before calling show
        // means a re-entrant onAdCached during show is also ignored.
        fun tryShowInterstitial(activity: FragmentActivity, manager: TTInterstitialAdManager) {
            if (hasRequestedShow) {
                Log.d("InterstitialFlow", "showInterstitial: 已请求展示，忽略重复 show 调用")
                return
            }
            hasRequestedShow = true
            Log.d(
                "InterstitialFlow",
                "showInterstitial: 准备调用 showInterstitialFullAd activity=${activity.javaClass.simpleName}"
            )
            manager.showInterstitialFullAd(activity)
        }
        interstitialManager.loadInterstitialFullAd(
            activity = this@showInterstitial,
            mediaId = adCode,
            rulesIds = rulesIds,
            callback = object : TTInterstitialAdManager.InterstitialFullAdCallback {
                override fun onAdLoaded(
                    ad: TTFullScreenVideoAd,
                    ecpmInfo: MediationAdEcpmInfo?
                ) {
                    // Nothing is shown on load. Display waits for onAdCached, so the ad is only
                    // shown once its media is cached.
                    Log.d("InterstitialFlow", "showInterstitial: onAdLoaded")
                }

                override fun onAdCached() {
                    Log.d("InterstitialFlow", "showInterstitial: onAdCached")
                    tryShowInterstitial(this@showInterstitial, interstitialManager)
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    Log.d("InterstitialFlow", "showInterstitial: onAdLoadFail code=$code, message=$message")
                    // Only load failures are reported through reportError. A show failure
                    // (onAdShowFail below) only reaches the caller's callback.
                    this@showInterstitial.reportError(message, code, AD_TYPE_INTERSTITIAL)
                    callback?.onAdFail(code, message)
                }

                override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                    Log.d("InterstitialFlow", "showInterstitial: onAdShow")
                    this@showInterstitial.reportShowed(tid, ecpmInfo, AD_TYPE_INTERSTITIAL)
                    callback?.onAdShow()
                }

                override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                    Log.d("InterstitialFlow", "showInterstitial: onAdClick")
                    this@showInterstitial.reportClicked(tid, ecpmInfo, AD_TYPE_INTERSTITIAL)
                    callback?.onAdClick()
                }

                override fun onAdClose() {
                    Log.d("InterstitialFlow", "showInterstitial: onAdClose")
                    callback?.onAdClose()
                }

                override fun onAdSkip() {
                    Log.d("InterstitialFlow", "showInterstitial: onAdSkip")
                    callback?.onAdSkip()
                }

                override fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {
                    Log.d("InterstitialFlow", "showInterstitial: onVideoComplete")
                    // A completion report goes out only for interstitial and reward video. Splash,
                    // feed and banner have no completion event here.
                    this@showInterstitial.reportCompleted(tid, ecpmInfo, AD_TYPE_INTERSTITIAL)
                    callback?.onVideoComplete()
                }

                override fun onAdShowFail(message: String) {
                    Log.d("InterstitialFlow", "showInterstitial: onAdShowFail message=$message")
                    // Show failures carry no SDK code, so the caller always receives -1 for them.
                    callback?.onAdFail(-1, message)
                }
            }
        )
    }
}

// ==================== 激励视频 ====================

/**
 * 展示激励视频广告
 *
 * @param adType 广告类型码值，默认 AD_TYPE_REWARD_VIDEO（"10000"）
 * @param callback 广告生命周期回调
 */
fun FragmentActivity.showRewardVideo(
    adType: String = AD_TYPE_REWARD_VIDEO,
    callback: RewardCallback? = null
) {
    // A failed attribution check returns with no callback, so a caller waiting on RewardCallback
    // hears nothing.
    if (!isAttribution()) return

    // 检查 SDK 初始化状态
    if (!TTAdSdk.isInitSuccess()) {
        Log.w("TTAdSdk", "SDK未初始化成功，无法加载广告，请等待初始化完成")
        // On re-entry a failed attribution check returns without notifying the callback, as on the
        // first pass; a failed init is reported.
        adInit(BaseApplication.sInstance, object : AdInitCallback {
            override fun onResult(success: Boolean, msg: String?) {
                if (!isAttribution()) return
                if (!success || !TTAdSdk.isInitSuccess()) {
                    callback?.onAdFail(-1, msg ?: "SDK未初始化成功")
                    return
                }
                showRewardVideo(adType, callback)
            }
        })
        return
    }

    lifecycleScope.launch {
        // 1. 获取 tid
        val tid = fetchAdTid(adType)
        Log.d("AdShowExt", "showRewardVideo: adType=$adType, tid=$tid")

        // 2. 获取 adCode 和 rulesIds
        val adCode = AdIdManager.getAdCode(adType)
        val rulesIds = AdIdManager.rulesIds

        // 3. 调用 Manager
        val manager = TTMediationRewardVideoAdManager.getInstance()
        // The same manager instance is captured by onAdCached so it can show what it just loaded.
        manager.loadRewardVideoAd(
            activity = this@showRewardVideo,
            mediaId = adCode,
            rulesIds = rulesIds,
            callback = object : TTMediationRewardVideoAdManager.RewardVideoAdCallback {
                // There is no once-only guard here as in showInterstitial, so each onAdCached
                // event calls showRewardVideoAd.
                override fun onAdCached() {
                    // 加载完成，直接展示广告
                    manager.showRewardVideoAd(this@showRewardVideo)
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    this@showRewardVideo.reportError(message, code, AD_TYPE_REWARD_VIDEO)
                    callback?.onAdFail(code, message)
                }

                // A video error is neither reported nor sent to the caller. The caller only learns
                // of problems through onAdLoadFail or onAdShowFail.
                override fun onVideoError() {
                    // 视频加载失败，可以触发备用逻辑
                }

                override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                    this@showRewardVideo.reportShowed(tid, ecpmInfo, AD_TYPE_REWARD_VIDEO)
                    callback?.onAdShow()
                }

                override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                    this@showRewardVideo.reportClicked(tid, ecpmInfo, AD_TYPE_REWARD_VIDEO)
                    callback?.onAdClick()
                }

                override fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {
                    this@showRewardVideo.reportCompleted(tid, ecpmInfo, AD_TYPE_REWARD_VIDEO)
                    callback?.onVideoComplete()
                }

                // The verify result, amount, name and error fields are all dropped. Reward status
                // reaches the caller only through onRewardArrived.
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    // 奖励回调
                }

                // Only isRewardValid is passed on. rewardType, extraInfo and ecpmInfo are not
                // reported or forwarded, and no report call is made here.
                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?,
                    ecpmInfo: MediationAdEcpmInfo?
                ) {
                    // 任务完成，可以发放奖励
                    callback?.onRewardArrived(isRewardValid)
                }

                override fun onAdClose() {
                    // 用户主动关闭视频
                    callback?.onAdClose()
                }

                override fun onAdSkip() {
                    callback?.onAdSkip()
                }

                override fun onAdShowFail(message: String) {
                    callback?.onAdFail(-1, message)
                }

                // A loaded reward ad is not shown here. Showing is driven by onAdCached alone.
                override fun onAdLoaded(ad: TTRewardVideoAd, ecpmInfo: MediationAdEcpmInfo?) {
                }
            }
        )
    }
}

// ==================== 信息流/原生广告 ====================

/**
 * 展示信息流广告
 *
 * @param container 广告容器
 * @param adType 广告类型码值，默认 AD_TYPE_FEED（"10002"）
 * @param width 宽度（dp），默认 320f
 * @param height 高度（dp），默认 200f
 * @param callback 广告生命周期回调
 */
fun FragmentActivity.showFeed(
    container: FrameLayout,
    adType: String = AD_TYPE_FEED,
    width: Float = 320f,
    height: Float = 200f,
    callback: FeedCallback? = null
) {
    // As with reward video, a failed attribution check gives the caller no callback.
    if (!isAttribution()) return

    // 检查 SDK 初始化状态
    if (!TTAdSdk.isInitSuccess()) {
        Log.w("TTAdSdk", "SDK未初始化成功，无法加载广告，请等待初始化完成")
        adInit(BaseApplication.sInstance, object : AdInitCallback {
            override fun onResult(success: Boolean, msg: String?) {
                if (!isAttribution()) return
                if (!success || !TTAdSdk.isInitSuccess()) {
                    callback?.onAdFail(-1, msg ?: "SDK未初始化成功")
                    return
                }
                // The re-entry passes the same container and sizes. The container reference is
                // held until the SDK's init result arrives.
                showFeed(container, adType, width, height, callback)
            }
        })
        return
    }

    lifecycleScope.launch {
        // 1. 获取 tid
        val tid = fetchAdTid(adType)
        Log.d("AdShowExt", "showFeed: adType=$adType, tid=$tid")

        // 2. 获取 adCode 和 rulesIds
        val adCode = AdIdManager.getAdCode(adType)
        val rulesIds = AdIdManager.rulesIds

        // 3. 调用 Manager
        val manager = TTMediationFeedAdManager.getInstance()
        // Exactly one ad is requested (adCount 1) at the given width and height, which the KDoc
        // gives in dp with a default of 320 by 200.
        manager.loadFeedAd(
            activity = this@showFeed,
            mediaId = adCode,
            width = width,
            height = height,
            adCount = 1,
            rulesIds = rulesIds,
            callback = object : TTMediationFeedAdManager.FeedAdCallback {
                override fun onAdLoaded(
                    adList: List<TTNativeExpressAd>,
                    ecpmInfo: MediationAdEcpmInfo?
                ) {
                    // reportLoad takes only the type code, not the tid, so load reports are not
                    // tied to a tid.
                    this@showFeed.reportLoad(AD_TYPE_FEED)
                    // Index 0 selects the first ad of the loaded list. With adCount 1 that is the
                    // only ad requested.
                    manager.showFeedAd(this@showFeed, container, 0)
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    this@showFeed.reportError(message, code, AD_TYPE_FEED)
                    callback?.onAdFail(code, message)
                }

                override fun onAdShow(
                    ad: TTNativeExpressAd,
                    view: View?,
                    ecpmInfo: MediationAdEcpmInfo?
                ) {
                    // Feed reports use the AD_TYPE_FEED constant, whatever adType the caller
                    // passed.
                    this@showFeed.reportShowed(tid, ecpmInfo, AD_TYPE_FEED)
                    callback?.onAdShow()
                }

                override fun onAdClick(
                    ad: TTNativeExpressAd,
                    view: View?,
                    ecpmInfo: MediationAdEcpmInfo?
                ) {
                    this@showFeed.reportClicked(tid, ecpmInfo, AD_TYPE_FEED)
                    callback?.onAdClick()
                }

                override fun onAdClose(ad: TTNativeExpressAd) {
                    callback?.onAdClose()
                }

                override fun onAdShowFail(message: String) {
                    callback?.onAdFail(-1, message)
                }
            }
        )
    }
}

// ==================== Banner 广告 ====================

/**
 * 展示 Banner 广告
 *
 * @param container 广告容器
 * @param adType 广告类型码值，默认 AD_TYPE_BANNER（"10004"）
 * @param callback 广告生命周期回调
 */
fun FragmentActivity.showBanner(
    container: FrameLayout,
    adType: String = AD_TYPE_BANNER,
    callback: BannerCallback? = null
) {
    // Silent return again. BannerCallback gets nothing when attribution fails.
    if (!isAttribution()) return

    // 检查 SDK 初始化状态
    if (!TTAdSdk.isInitSuccess()) {
        Log.w("TTAdSdk", "SDK未初始化成功，无法加载广告，请等待初始化完成")
        adInit(BaseApplication.sInstance, object : AdInitCallback {
            override fun onResult(success: Boolean, msg: String?) {
                if (!isAttribution()) return
                if (!success || !TTAdSdk.isInitSuccess()) {
                    callback?.onAdFail(-1, msg ?: "SDK未初始化成功")
                    return
                }
                showBanner(container, adType, callback)
            }
        })
        return
    }

    lifecycleScope.launch {
        // 1. 获取 tid
        val tid = fetchAdTid(adType)
        Log.d("AdShowExt", "showBanner: adType=$adType, tid=$tid")

        // 2. 获取 adCode 和 rulesIds
        val adCode = AdIdManager.getAdCode(adType)
        val rulesIds = AdIdManager.rulesIds

        // 3. 调用 Manager
        val manager = TTMediationBannerAdManager.getInstance()

        // 复用广告的上报使用注册回调前 Manager 中已存储的 tid
        val reusableTid = manager.getTrackTid()

        // 3.1 注册回调
        manager.updateCallback(object : TTMediationBannerAdManager.BannerAdCallback {
            override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
                this@showBanner.reportLoad(AD_TYPE_BANNER)
                // showBannerAd returns a Boolean. A false result is the only way a banner display
                // failure becomes "Banner展示失败".
                val success = manager.showBannerAd(this@showBanner, container)
                if (!success) {
                    callback?.onAdFail(-1, "Banner展示失败")
                }
            }

            override fun onAdLoadFail(code: Int, message: String) {
                this@showBanner.reportError(message, code, AD_TYPE_BANNER)
                callback?.onAdFail(code, message)
            }

            override fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
                // With no stored tid the show report is skipped, but the caller is still told the
                // ad showed.
                if (reusableTid != null) {
                    this@showBanner.reportShowed(reusableTid, ecpmInfo, AD_TYPE_BANNER)
                }
                callback?.onAdShow()
            }

            override fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
                if (reusableTid != null) {
                    this@showBanner.reportClicked(reusableTid, ecpmInfo, AD_TYPE_BANNER)
                }
                callback?.onAdClick()
            }

            override fun onAdClose() {
                callback?.onAdClose()
            }

            override fun onAdShowFail(message: String) {
                callback?.onAdFail(-1, message)
            }

            // onAdAlreadyShowing sends onAdShow on to the caller without a report. A banner that
            // is already on screen is not counted as a second show.
            override fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
                callback?.onAdShow()
            }
        })

        // 3.2 检查是否有可复用 banner → 复用
        if (manager.hasReusableAd()) {
            val showed = manager.showBannerAd(this@showBanner, container)
            if (showed) {
                callback?.onAdShow()
                return@launch
            }
        }

        // 3.3 无可复用广告，先加载
        // 加载前更新 trackTid 为最新的 tid
        manager.updateTrackTid(tid)
        // The fresh-load callback reports with the tid just fetched, not reusableTid. It mirrors
        // the registered callback otherwise.
        manager.loadBannerAd(
            activity = this@showBanner,
            mediaId = adCode,
            rulesIds = rulesIds,
            callback = object : TTMediationBannerAdManager.BannerAdCallback {
                override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
                    this@showBanner.reportLoad(AD_TYPE_BANNER)
                    val success = manager.showBannerAd(this@showBanner, container)
                    if (!success) {
                        callback?.onAdFail(-1, "Banner展示失败")
                    }
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    this@showBanner.reportError(message, code, AD_TYPE_BANNER)
                    callback?.onAdFail(code, message)
                }

                override fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
                    // Here tid is non-null but may be empty, so the report always goes out, unlike
                    // the reuse path which skips a null tid.
                    this@showBanner.reportShowed(tid, ecpmInfo, AD_TYPE_BANNER)
                    callback?.onAdShow()
                }

                override fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
                    this@showBanner.reportClicked(tid, ecpmInfo, AD_TYPE_BANNER)
                    callback?.onAdClick()
                }

                override fun onAdClose() {
                    callback?.onAdClose()
                }

                override fun onAdShowFail(message: String) {
                    callback?.onAdFail(-1, message)
                }

                override fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
                    callback?.onAdShow()
                }
            }
        )
    }
}

/**
 * 获取广告 tid
 *
 * 流程：basePostBodys(class=adType) → body转requestBody → getGMload() → 返回 data.tid
 *
 * @param adType 广告类型码值
 * @return 返回广告供应商 ID（tid），用于后续上报；失败时返回空字符串
 */
private suspend fun fetchAdTid(adType: String): String {
    // Never returns null. A non-zero response code, a missing data or tid, or any exception but
    // cancellation all yield "". Callers go on loading the ad anyway, so show, click and completion
    // reports may carry an empty tid. Cancellation is rethrown, so a destroyed caller loads nothing.
    return try {
        // A new RetrofitManager is created on every call. This suspend call runs inside the
        // caller's lifecycleScope coroutine, whose cancellation the catch clause below rethrows.
        val apiService = RetrofitManager().apiService
        val response = apiService.getGMload(
            body = basePostBodys().apply {
                put("class", adType)
                put("channel", Constants.Channel)
                put("type", Constants.Type)
            }.toAdRequestBody()
        )
        // Only code 0 counts as success. For example, code 0 with data null gives "", and code 1
        // also gives "" but is logged as a warning with the code.
        if (response.code == 0) {
            val tid = response.data?.tid ?: ""
            Log.d("AdShowExt", "fetchAdTid success: adType=$adType, tid=$tid")
            tid
        } else {
            Log.w("AdShowExt", "fetchAdTid 接口返回异常: code=${response.code}")
            ""
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception, such as a network or parsing error, is logged with its message and
        // turned into "". The calling show function then goes on loading the ad.
        Log.e("AdShowExt", "fetchAdTid 请求异常: ${e.message}")
        ""
    }
}
