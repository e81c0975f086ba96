/*
 * Manages one mediated full-screen interstitial ad at a time through a process-wide singleton.
 * loadInterstitialFullAd checks the loading and showing flags, then either reuses the held ad or
 * posts a request to the main thread, storing the returned ad and passing load, cache and error
 * results to the caller's callback. showInterstitialFullAd attaches an interaction listener,
 * starts screen-record protection and plays the ad; the SDK's close event runs closeAd, which
 * destroys the ad and resets all state so the next load fetches a fresh one. Calls are expected in
 * the order load, then show, then close. All methods share the isLoading and isShowing flags, the
 * held ad and the stored callback, and nothing locks them except instance creation.
 */
package com.selvoto.base.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.ScreenRecordProtector
import com.selvoto.base.util.ScreenUtils

/**
 * The constructor is private, so getInstance is the only way to obtain the manager.
 */
class TTInterstitialAdManager private constructor() {

    companion object {
        private const val TAG = "插屏广告"
        private const val AD_TAG = "InterstitialAd"

        @Volatile
        private var instance: TTInterstitialAdManager? = null

        fun getInstance(): TTInterstitialAdManager {
            // Double-checked locking: the volatile field is read without the lock, then read again
            // inside synchronized, so concurrent first calls still create only one instance.
            return instance ?: synchronized(this) {
                instance ?: TTInterstitialAdManager().also { instance = it }
            }
        }

        /**
         * 获取插屏广告的 Ecpm 信息（静态方法）
         *
         * @param ttFullScreenVideoAd 全屏视频广告对象
         * @return MediationAdEcpmInfo? 返回 Ecpm 信息，如果获取失败返回 null
         */
        @JvmStatic
        fun showEcpmInfos(ttFullScreenVideoAd: TTFullScreenVideoAd?): MediationAdEcpmInfo? {
            // A null ad yields null with a warning rather than an exception.
            if (ttFullScreenVideoAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val manager = ttFullScreenVideoAd.mediationManager
            // mediationManager may be null, and showEcpm is read once for the null check and again
            // for the return value.
            if (manager?.showEcpm != null) {
                val showEcpm = manager.showEcpm
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: ${showEcpm.ecpm}, SdkName: ${showEcpm.sdkName}, SlotId: ${showEcpm.slotId}")
                return showEcpm
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }
        }
    }

    /**
     * 广告回调接口
     */
    interface InterstitialFullAdCallback {
        /**
         * Every member has an empty default body, so callers override only the events they need.
         */
        fun onAdLoaded(ad: TTFullScreenVideoAd, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 全屏缓存成功回调
         */
        fun onAdCached() {}

        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdShowFail(message: String) {}
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClose() {}
        fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdSkip() {}
    }

    // ========== 状态标志 ==========
    private var isLoading = false
    /**
     * Set in showInterstitialFullAd before playback; cleared only by closeAd or destroy.
     */
    private var isShowing = false
    /**
     * Written on a successful load or a cache notification that carries an ad; cleared only by
     * destroy, which closeAd calls, so each loaded ad can be shown once.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Kept so that closeAd and destroy can stop the protection started for this activity; destroy
     * does not clear it.
     */
    private var currentActivity: Activity? = null

    // 录屏防护管理器
    private val recordProtector = ScreenRecordProtector.getInstance()

    // 回调
    private var callback: InterstitialFullAdCallback? = null


    /**
     * 检查广告是否可用
     * 返回 true 表示广告已加载且未在展示中，可以展示
     */
    fun isAdAvailable(): Boolean {
        // The ad counts as available only when it is held and not currently playing; a held ad
        // that is still loading can also count.
        return fullScreenVideoAd != null && !isShowing
    }

    /**
     * 检查广告是否正在加载
     */
    fun isAdLoading(): Boolean {
        return isLoading
    }

    /**
     * 检查广告是否正在展示
     */
    fun isAdShowing(): Boolean {
        return isShowing
    }

    /**
     * 加载插屏广告
     *
     * @param activity Activity 上下文
     * @param mediaId 广告位 ID
     * @param rulesIds 广告屏蔽规则数组（可选）
     * @param callback 广告回调
     * @param forceReload 是否强制重新加载（默认 false）
     *                    - true: 每次强制重新加载
     *                    - false: 如果已有缓存广告则直接使用
     */
    fun loadInterstitialFullAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        callback: InterstitialFullAdCallback,
        forceReload: Boolean = false
    ) {
        // 防止重复通知：保证每次加载请求只发出一次缓存通知
        var hasDispatchCached = false
        // The flag is local to one load call and is captured by the listener below, so the
        // with-argument and no-argument cache events together deliver onAdCached at most once per
        // request.
        fun dispatchCached(ad: TTFullScreenVideoAd? = null) {
            if (hasDispatchCached) {
                AdLogger.d(TAG, "缓存回调已分发，忽略重复通知")
                return
            }
            hasDispatchCached = true
            // A null argument keeps whatever ad is already held instead of clearing it.
            if (ad != null) {
                fullScreenVideoAd = ad
            }
            AdLogger.d(TAG, "融合插屏广告缓存成功")
            callback.onAdCached()
        }

        // 防护检查：如果广告正在展示或加载，直接返回
        if (isShowing) {
            AdLogger.w(TAG, "广告正在展示中，无法加载新广告")
            callback.onAdLoadFail(-1, "广告正在展示中")
            return
        }
        if (isLoading) {
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            callback.onAdLoadFail(-1, "广告正在加载中")
            return
        }

        // 如果广告已加载且不需要强制重新加载，直接使用缓存
        if (!forceReload && isAdAvailable()) {
            AdLogger.d(TAG, "广告已加载，直接使用缓存广告")
            // The cached ad's later show, click and close events go to this caller.
            this.callback = callback
            dispatchCached(fullScreenVideoAd)
            return
        }

        // 检查 slotId 是否有效
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // 保存回调
        this.callback = callback
        // Set synchronously before the post, so a second call made before the request starts is
        // rejected. It is cleared by onError, onFullScreenVideoAdLoad, a null loader or destroy,
        // not by the cache events.
        isLoading = true

        // 初始化 ScreenUtils
        ScreenUtils.init(activity)

        // 在主线程执行广告加载
        Handler(Looper.getMainLooper()).post {
            // 获取屏幕尺寸
            val screenWidth = ScreenUtils.getScreenWidth(activity)
            val screenHeight = ScreenUtils.getScreenHeight(activity)

            // 计算广告尺寸，不能超过屏幕的 80%
            val targetWidth = ScreenUtils.dp2px(activity, 1080f)
            val targetHeight = ScreenUtils.dp2px(activity, 1920f)
            // Each side is capped at 80% of the screen; for example, a 1080-pixel-wide screen
            // gives (1080 * 0.8).toInt() = 864, and minOf keeps 864 whenever the dp target is
            // larger.
            val maxAllowedWidth = (screenWidth * 0.8f).toInt()
            val maxAllowedHeight = (screenHeight * 0.8f).toInt()
            val adWidth = minOf(targetWidth, maxAllowedWidth)
            val adHeight = minOf(targetHeight, maxAllowedHeight)

            AdLogger.d(TAG, """
                加载插屏广告:
                - 屏幕尺寸: ${screenWidth}x${screenHeight}
                - 广告尺寸: ${adWidth}x${adHeight}
                - 强制重新加载: $forceReload
            """.trimIndent())

            // 构建广告请求参数 - 使用 addShieldRulesIds 支持广告屏蔽规则
            val adSlot = AdSlot.Builder()
                .setCodeId(mediaId)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(screenWidth.toFloat(), screenHeight.toFloat())
                .setOrientation(1) // 竖屏广告
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setMuted(false)
                        .setUseSurfaceView(true)
                        .setExtraObject("show_adn_load_error_detail", true)
                        .addShieldRulesIds(rulesIds)
                        .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_ADN_SLOT_ID", "YOUR_APP_ID","") {})
                        .build()
                )
                .build()

            // 创建广告加载器并加载广告
            val adNative = TTAdManagerHolder.get().createAdNative(activity)
            // Without a loader the request cannot start, so the loading flag is reset here;
            // otherwise every later load would be rejected as already loading.
            if (adNative == null) {
                isLoading = false
                callback.onAdLoadFail(-1, "广告加载器为空")
                return@post
            }
            // The listener calls the callback parameter captured by this request, not the field,
            // so load results still reach this caller after destroy has cleared the field.
            adNative.loadFullScreenVideoAd(
                adSlot,
                object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        isLoading = false
                        AdLogger.e(TAG, "融合插屏广告加载失败: code=$code, message=$message")
                        callback.onAdLoadFail(code, message ?: "加载失败")
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        isLoading = false
                        if (ad == null) {
                            AdLogger.e(TAG, "融合插屏广告加载失败: ad is null")
                            callback.onAdLoadFail(-1, "广告对象为空")
                            return
                        }

                        AdLogger.d(TAG, "融合插屏广告加载成功")
                        // The ad is stored before onAdLoaded runs, so the callback can call
                        // showInterstitialFullAd straight away.
                        fullScreenVideoAd = ad

                        // 获取 Ecpm 信息
                        val ecpmInfo = getAdEcpmInfo(ad)
                        callback.onAdLoaded(ad, ecpmInfo)
                    }

                    // The SDK's cache event can arrive with or without the ad; both forms go
                    // through dispatchCached, so only the first one reaches the caller.
                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                        AdLogger.d(TAG, "融合插屏广告缓存成功（带参数）")
                        dispatchCached(ad)
                    }

                    override fun onFullScreenVideoCached() {
                        AdLogger.d(TAG, "融合插屏广告缓存成功（无参数）")
                        // This form passes the currently held ad, which may be null if it arrives
                        // before onFullScreenVideoAdLoad; dispatchCached then keeps the existing
                        // value.
                        dispatchCached(fullScreenVideoAd) // 使用已保存的 fullScreenVideoAd
                    }
                }
            )
        }
    }

    /**
     * 展示插屏广告
     * @param activity Activity 上下文
     * @return 是否成功发起展示请求
     */
    fun showInterstitialFullAd(activity: Activity): Boolean {
        // 检查是否正在展示
        if (isShowing) {
            AdLogger.w(TAG, "广告正在展示中，无法重复展示")
            // The failure goes to the callback stored by the last load, which is null after
            // destroy, and in that case nobody is notified.
            callback?.onAdShowFail("广告正在展示中")
            return false
        }

        // 检查广告是否已加载
        if (fullScreenVideoAd == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            callback?.onAdShowFail("广告未加载")
            return false
        }

        // 标记为展示中
        isShowing = true
        AdLogger.d(TAG, "开始展示广告，isShowing = true")

        // 保存当前 Activity 引用
        currentActivity = activity

        // 启动录屏防护
        recordProtector.startProtection(activity, AD_TAG)

        // 设置广告交互监听器
        fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(createInteractionListener())

        // 展示广告
        fullScreenVideoAd?.showFullScreenVideoAd(activity)
        return true
    }

    /**
     * 关闭广告（释放资源）
     */
    fun closeAd() {
        // Reached from the SDK's onAdClose event. Protection is stopped here and again inside
        // destroy, both times using the saved activity.
        AdLogger.d(TAG, "关闭广告，isShowing = false")

        // 重置展示状态
        isShowing = false

        // 停止录屏防护
        currentActivity?.let {
            recordProtector.stopProtection(it, AD_TAG)
        }

        // 保存回调引用（在 destroy 清空之前）
        val savedCallback = callback

        // 释放广告对象
        destroy()

        // 发送关闭回调（使用保存的引用）
        savedCallback?.onAdClose()
    }

    /**
     * 获取插屏广告的 Ecpm 信息
     * @param ad 全屏视频广告对象
     * @return MediationAdEcpmInfo? 返回 Ecpm 信息，如果获取失败返回 null
     */
    private fun getAdEcpmInfo(ad: TTFullScreenVideoAd): MediationAdEcpmInfo? {
        // Any exception thrown while reading the mediation data is logged and turned into a null
        // result.
        try {
            val manager = ad.mediationManager
            if (manager?.showEcpm != null) {
                val showEcpm = manager.showEcpm
                AdLogger.d(TAG, "获取广告信息 - Ecpm: ${showEcpm.ecpm}, SdkName: ${showEcpm.sdkName}, SlotId: ${showEcpm.slotId}")
                return showEcpm
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            return null
        }
    }

    /**
     * 获取当前插屏广告的 Ecpm 信息
     * @return MediationAdEcpmInfo? 返回 Ecpm 信息，如果获取失败返回 null
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Returns null when no ad is held, for example after closeAd.
        return fullScreenVideoAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        // Each handler reads the callback field when the event fires, so a later cached-path load
        // that replaces the callback redirects the remaining show, click and close events.
        return object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合插屏广告展示")
                val ecpmInfo = getCurrentAdEcpmInfo()
                // Called to log the eCPM details; the value passed to the callback comes from
                // getCurrentAdEcpmInfo.
                showEcpmInfos(fullScreenVideoAd)

                callback?.onAdShow(ecpmInfo)
            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合插屏广告点击")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(fullScreenVideoAd)

                callback?.onAdClick(ecpmInfo)
            }

            override fun onAdClose() {
                AdLogger.d(TAG, "融合插屏广告关闭")
                // Closing destroys the ad and clears the callback, so after this event
                // isAdAvailable returns false until a new load succeeds.
                closeAd()
            }

            override fun onVideoComplete() {
                AdLogger.d(TAG, "融合插屏广告播放完成")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(fullScreenVideoAd)

                callback?.onVideoComplete(ecpmInfo)
            }

            override fun onSkippedVideo() {
                AdLogger.d(TAG, "融合插屏广告跳过")
                callback?.onAdSkip()
            }
        }
    }

    /**
     * 销毁广告对象
     */
    fun destroy() {
        // 停止录屏防护
        currentActivity?.let {
            // Protection is stopped before the ad is released, and it uses the activity saved in
            // showInterstitialFullAd.
            recordProtector.stopProtection(it, AD_TAG)
        }

        // 销毁广告
        fullScreenVideoAd?.let { ad ->
            ad.mediationManager?.destroy()
        }
        fullScreenVideoAd = null
        callback = null
        // Resetting the flag does not cancel a request already in flight; if that request later
        // succeeds, its onFullScreenVideoAdLoad stores the ad again.
        isLoading = false
        isShowing = false
        AdLogger.d(TAG, "广告已销毁")
    }
}
