/*
 * Shows one splash ad at a time through a process-wide singleton. loadAndShowSplashAd first tries
 * an ad already rendered by preloadSplashAd under the same mediaId and rulesIds; otherwise it
 * creates a loader, posts the slot build and request to the main looper, and on render success
 * places the ad view full-size in the caller's container. Shown-ad state (csjSplashAd, callback,
 * containerRef, currentActivity, isLoading, isShowing) and preload state (the prepared fields) are
 * kept apart, so destroy() resets the first and leaves the second. The interaction listener
 * forwards show, click and close events to the stored callback; on close it removes the view,
 * stops screen-record protection and calls destroy() before onAdClose.
 */
package com.selvoto.base.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ext.isAttribution
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.ScreenRecordProtector
import com.selvoto.base.util.ScreenUtils
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

/**
 * 穿山甲开屏广告管理类（APP 启动开屏广告）
 * 基于穿山甲 SDK 的开屏广告功能实现单例模式
 *
 * 使用方式：
 * 1. 加载并展示开屏广告
 * 2. 使用 SplashAdCallback 接口监听广告事件
 * 3. 页面销毁时调用 destroy() 方法释放资源
 *
 * 示例：
 * ```
 * // 加载并展示开屏广告
 * TTMediationSplashAdManager.getInstance().loadAndShowSplashAd(
 *     activity = this,
 *     container = splashAdContainer,
 *     mediaId = AppConst.TT_SSP_SPLASH_ID,
 *     callback = object : TTMediationSplashAdManager.SplashAdCallback {
 *         override fun onAdLoadSuccess() {
 *             // 广告加载成功
 *         }
 *         override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
 *             // 广告展示
 *         }
 *         override fun onAdClose(ad: CSJSplashAd?, closeType: Int) {
 *             // 广告关闭，跳转到下一个页面
 *         }
 *     }
 * )
 *
 * // 页面销毁时释放资源
 * TTMediationSplashAdManager.getInstance().destroy()
 * ```
 */
/**
 * 穿山甲开屏广告管理类（单例）
 */
class TTMediationSplashAdManager private constructor() {

    // 开屏广告相关（穿山甲）
    private var csjSplashAd: CSJSplashAd? = null
    /**
     * Created fresh for each normal load and nulled by destroy(); the posted request block
     * rechecks it, so a destroy() between the call and the post ends in onAdLoadFail instead of a
     * request.
     */
    private var adNativeLoader: TTAdNative? = null
    /**
     * Read by the interaction listener at event time, unlike the load listener, which uses the
     * callback parameter it captured; after destroy() this is null and later show or click events
     * reach no one.
     */
    private var callback: SplashAdCallback? = null
    private val recordProtector = ScreenRecordProtector.getInstance()
    /**
     * Kept so closeAdView() and destroy() stop protection on the same Activity it was started for.
     */
    private var currentActivity: Activity? = null
    /**
     * Publicly writable; set true only after the ad view has been added to the container and reset
     * on close or destroy().
     */
    var isShowing = false
    /**
     * Blocks a second normal load; every render outcome, load failure and destroy() clears it, but
     * onSplashLoadSuccess does not, since showing waits for the render step.
     */
    private var isLoading = false
    
    // 广告容器（用于在关闭时清除广告视图）
    private var containerRef: WeakReference<ViewGroup>? = null

    // 开屏预加载相关
    private var preparedSplashAd: CSJSplashAd? = null
    /**
     * Together with preparedRulesIds this is the cache key; both must equal the request's values
     * for a hit, and List equality is order-sensitive, so ["a","b"] does not match ["b","a"].
     */
    private var preparedMediaId: String? = null
    private var preparedRulesIds: List<String> = emptyList()
    /**
     * Holds the preload loader while its request runs; the posted block calls it through ?., so a
     * clearPreparedSplash() before the block runs skips the request.
     */
    private var preparedAdNativeLoader: TTAdNative? = null
    /**
     * True from preloadSplashAd until a render result or load failure arrives; with the key it
     * turns a repeated preload for the same key into a no-op.
     */
    private var isPreparingSplash = false

    companion object {
        /**
         * Log tag for every AdLogger call here.
         */
        private const val TAG = "开屏广告"
        // 保护类型标签
        private const val AD_TAG = "SplashAd"
        /**
         * Milliseconds, passed as the last argument of loadSplashAd.
         */
        private const val DEFAULT_TIMEOUT = 5000
        /**
         * Volatile lets the unsynchronized first read in getInstance() see an instance published
         * by another thread.
         */
        @Volatile
        private var instance: TTMediationSplashAdManager? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from building two instances.
         */
        fun getInstance(): TTMediationSplashAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationSplashAdManager().also {
                    instance = it
                }
            }
        }

        /**
         * 获取广告的 Ecpm 信息（方便使用）
         *
         * @return MediationAdEcpmInfo 对象，如果不存在返回 null
         */
        @JvmStatic
        fun showEcpmInfos(csjSplashAd: CSJSplashAd?): MediationAdEcpmInfo?{
            // 通过 CSJSplashAd -> getMediationManager() -> getShowEcpm() 获取
            if (csjSplashAd == null) {
                // A null ad only logs and yields null; nothing is thrown.
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }
            
            // Same lookup as getAdEcpmInfo but without its try/catch, so an exception from the SDK
            // getters propagates to the caller.
            val mediaBaseManager = csjSplashAd.mediationManager
            
            // showEcpm is read once for the check and again for use; the returned value is the
            // second read.
            if (mediaBaseManager != null && mediaBaseManager.showEcpm != null) {
                val showEcpm = mediaBaseManager.showEcpm
                val ecpm = showEcpm.ecpm
                val sdkName = showEcpm.getSdkName()
                val slotId = showEcpm.getSlotId()
                
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                return showEcpm
            }
            
            AdLogger.w(TAG, "无法获取 Ecpm 信息")
            return null
        }
    }

    /**
     * 开屏广告回调接口
     */
    interface SplashAdCallback {
        /**
         * 广告加载成功
         */
        fun onAdLoadSuccess() {}
        
        /**
         * 广告加载成功（方法体内调用）
         *
         * @param ad CSJSplashAd 广告对象
         */
        fun onAdLoadSuccess(ad: CSJSplashAd?) {}

        /**
         * 广告加载失败
         *
         * @param code 错误码
         * @param message 错误信息
         */
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 广告渲染成功
         *
         * @param ecpmInfo Ecpm 信息
         */
        fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告渲染失败
         *
         * @param message 错误信息
         */
        fun onAdRenderFail(message: String) {}

        /**
         * 广告展示
         *
         * @param ecpmInfo Ecpm 信息
         */
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告点击
         *
         * @param ecpmInfo Ecpm 信息
         */
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        
        /**
         * 广告关闭（方法体内调用）
         *
         * @param ad CSJSplashAd 广告对象
         * @param closeType 关闭类型
         */
        fun onAdClose(ad: CSJSplashAd?, closeType: Int) {}
        
        /**
         * 开屏广告跳过（方法体内调用）
         *
         * @param ad CSJSplashAd 广告对象
         */
        fun onAdSkip(ad: CSJSplashAd?) {}
        
        /**
         * 开屏广告点击跳转（方法体内调用）
         *
         * @param ad CSJSplashAd 广告对象
         */
        fun onAdClickJump(ad: CSJSplashAd?) {}
        
        /**
         * 开屏广告超时（方法体内调用）
         *
         * @param ad CSJSplashAd 广告对象
         */
        fun onAdTimeOver(ad: CSJSplashAd?) {}
    }

    /**
     * 加载并展示开屏广告
     *
     * @param activity 宿主 Activity
     * @param container 广告展示容器
     * @param mediaId 广告位 ID
     * @param rulesIds 策略 id 列表，用于屏蔽广告
     * @param timeout 超时时间，单位毫秒，默认 5000ms
     * @param callback 广告回调
     */
    fun loadAndShowSplashAd(
        activity: Activity,
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT,
        callback: SplashAdCallback
    ) {
        // The preload cache is checked before the isLoading guard. A prepared ad whose mediaId and
        // rulesIds both match is shown even while a normal load is running. On a hit no loader is
        // created.
        if (tryShowPreparedSplashAd(activity, container, mediaId, rulesIds, callback)) {
            // On a hit the preload path has already set callback, container, protection and
            // isShowing, and has called onAdRenderSuccess.
            return
        }

        // 如果正在加载中，避免重复加载
        if (isLoading) {
            // The duplicate call returns without invoking its own callback.
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            return
        }

        // Checked after the cache lookup; an empty id can never be cached because preloadSplashAd
        // rejects it.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // Stored before the post so a destroy() issued meanwhile clears them.
        this.callback = callback
        this.containerRef = WeakReference(container)
        isLoading = true

        // Runs before buildSplashAdSlot reads the screen width and height.
        ScreenUtils.init(activity)

        currentActivity = activity
        // 启动录屏攻击防护
        recordProtector.startProtection(activity, AD_TAG)
        // The loader is created synchronously while the slot is built later inside the posted
        // block.
        adNativeLoader = TTAdManagerHolder.get().createAdNative(activity)

        // Posting to the main looper runs the slot build and request on the main thread after this
        // method returns, whatever thread called it.
        Handler(Looper.getMainLooper()).post {
            val adSlot = buildSplashAdSlot(activity, mediaId, rulesIds)
            // adNativeLoader may have been nulled by destroy() before this block runs; the failure
            // then goes to the captured callback parameter.
            if (adNativeLoader == null) {
                isLoading = false
                callback.onAdLoadFail(-1, "广告加载器为空")
                return@post
            }

            // 调用穿山甲 SDK 加载开屏广告
            adNativeLoader?.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
                // Showing happens here, not on load success; isLoading is released on either
                // render outcome.
                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    isLoading = false
                    if (ad == null) {
                        AdLogger.e(TAG, "融合开屏广告渲染失败: ad is null")
                        callback.onAdLoadFail(-1, "融合开屏广告渲染失败: ad is null")
                        return
                    }
                    // 前置判断：检查当前环境是否满足广告展示条件
                    if (!isAttribution()) {
                        AdLogger.w(TAG, "广告渲染成功但当前环境不满足展示条件，跳过展示")
                        callback.onAdLoadFail(-1, "当前环境不满足广告展示条件")
                        return
                    }
                    AdLogger.d(TAG, "融合开屏广告渲染成功")

                    // Overwrites the value set in onSplashLoadSuccess; the listener and destroy()
                    // work on this field.
                    csjSplashAd = ad

                    // 获取 Ecpm 信息
                    val ecpmInfo = getAdEcpmInfo(ad)

                    // 设置开屏广告互动监听
                    ad.setSplashAdListener(createInteractionListener())

                    // 检查容器是否已被回收
                    val currentContainer = containerRef?.get()
                    if (currentContainer == null) {
                        AdLogger.w(TAG, "广告容器已被回收")
                        return
                    }

                    // 获取广告视图并添加到容器
                    val splashView = ad.splashView
                    // A View that still has a parent cannot be added to another ViewGroup, so it
                    // is detached first, then the container is emptied so the ad is its only
                    // child.
                    removeFromParent(splashView)
                    currentContainer.removeAllViews()
                    splashView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The listener was attached above, before the view is added, so show events
                    // from the SDK find it in place.
                    currentContainer.addView(splashView)

                    // isShowing is true only from here, or from the preload hit, until close or
                    // destroy().
                    isShowing = true
                    callback.onAdRenderSuccess(ecpmInfo)
                }
                // Missing code or message fall back to -1 and a fixed text.
                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    isLoading = false
                    AdLogger.e(TAG, "融合开屏广告渲染失败: code=${error?.code}, msg=${error?.msg}")
                    callback.onAdLoadFail(error?.code ?: -1, error?.msg ?: "渲染失败")
                }

                // Only records the ad; the container is filled in onSplashRenderSuccess.
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    AdLogger.d(TAG, "融合开屏广告加载成功（带参数）")
                    csjSplashAd = ad
                    loadSplashSuccessHandle()
                }

                // Load failure also releases isLoading so the next loadAndShowSplashAd can
                // proceed.
                override fun onSplashLoadFail(error: CSJAdError?) {
                    isLoading = false
                    AdLogger.e(TAG, "融合开屏广告加载失败: code=${error?.code}, msg=${error?.msg}")
                    if (error != null) {
                        callback.onAdLoadFail(error.code, error.msg)
                    }
                }
            }, timeout)
        }
    }

    /**
     * 预加载开屏广告，缓存到单例中，供冷启动场景直接读取。
     *
     * @param activity 宿主 Activity
     * @param mediaId 广告位 ID
     * @param rulesIds 策略 id 列表，用于屏蔽广告
     * @param timeout 超时时间，单位毫秒
     */
    fun preloadSplashAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT
    ) {
        // No callback exists on this path, so an empty id is only logged.
        if (mediaId.isEmpty()) {
            AdLogger.w(TAG, "预加载开屏失败：融合广告位 ID 不能为空")
            return
        }
        // A rendered ad for the same key is already waiting; nothing new is requested.
        if (preparedSplashAd != null && preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
            AdLogger.d(TAG, "预加载开屏已命中缓存，mediaId=$mediaId")
            return
        }
        // Same key already in flight; a different key falls through and replaces the cache.
        if (isPreparingSplash && preparedMediaId == mediaId && preparedRulesIds == rulesIds) {
            AdLogger.d(TAG, "预加载开屏正在进行中，忽略重复请求 mediaId=$mediaId")
            return
        }

        // Releases any earlier cached ad and flags first, so at most one key is cached.
        clearPreparedSplash()
        ScreenUtils.init(activity)
        isPreparingSplash = true
        // The key is written before the result arrives so the in-flight check above can match it.
        preparedMediaId = mediaId
        preparedRulesIds = rulesIds
        preparedAdNativeLoader = TTAdManagerHolder.get().createAdNative(activity)

        Handler(Looper.getMainLooper()).post {
            val adSlot = buildSplashAdSlot(activity, mediaId, rulesIds)
            preparedAdNativeLoader?.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
                // Caching waits for onSplashRenderSuccess; this only logs.
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    AdLogger.d(TAG, "预加载开屏广告加载成功（带参数） mediaId=$mediaId")
                }

                // Clearing the key lets a later preload for the same key start again instead of
                // being treated as in progress.
                override fun onSplashLoadFail(error: CSJAdError?) {
                    isPreparingSplash = false
                    preparedMediaId = null
                    preparedRulesIds = emptyList()
                    AdLogger.e(TAG, "预加载开屏广告加载失败: code=${error?.code}, msg=${error?.msg}")
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    isPreparingSplash = false
                    if (ad == null) {
                        AdLogger.e(TAG, "预加载开屏广告渲染失败: ad is null")
                        preparedMediaId = null
                        preparedRulesIds = emptyList()
                        return
                    }
                    // Destroys any ad already cached before replacing it, then rewrites the key
                    // from the values this request captured.
                    preparedSplashAd?.mediationManager?.destroy()
                    preparedSplashAd = ad
                    preparedMediaId = mediaId
                    preparedRulesIds = rulesIds
                    AdLogger.d(TAG, "预加载开屏广告渲染成功，等待直接展示 mediaId=$mediaId")
                }

                override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                    isPreparingSplash = false
                    preparedMediaId = null
                    preparedRulesIds = emptyList()
                    AdLogger.e(TAG, "预加载开屏广告渲染失败: code=${error?.code}, msg=${error?.msg}")
                    // The failed ad's mediation manager is destroyed since nothing keeps a
                    // reference to it.
                    ad?.mediationManager?.destroy()
                }
            }, timeout)
        }
    }

    /**
     * 加载开屏加载成功时处理
     *
     */
    private fun loadSplashSuccessHandle(){
    }

    /**
     * Requests an image size equal to the full screen in pixels from ScreenUtils, e.g. 1080 ×
     * 2340, and passes rulesIds as shield rules on the mediation slot.
     */
    private fun buildSplashAdSlot(activity: Activity, mediaId: String, rulesIds: List<String>): AdSlot {
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val screenHeight = ScreenUtils.getScreenHeight(activity)
        return AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(
                        object : MediationSplashRequestInfo(
                            "pangle",// adnName：网盟的名称
                            "YOUR_ADN_APP_ID",// adnAppId：网盟的 id
                            "YOUR_ADN_SLOT_ID",
                            ""
                        ) {}
                    )
                    .build()
            )
            .build()
    }

    /**
     * Returns true only when the cache key matches and the cached ad has a view; false tells
     * loadAndShowSplashAd to fall back to a normal load.
     */
    private fun tryShowPreparedSplashAd(
        activity: Activity,
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String>,
        callback: SplashAdCallback
    ): Boolean {
        // Read into a local so the checks and the later use see the same object after the field is
        // cleared below.
        val preparedAd = preparedSplashAd
        if (preparedAd == null || preparedMediaId != mediaId || preparedRulesIds != rulesIds) {
            return false
        }

        AdLogger.d(TAG, "命中预加载开屏广告，直接展示 mediaId=$mediaId")
        // The cached ad is claimed as the current ad and the cache slot emptied, so it cannot be
        // shown twice.
        this.callback = callback
        this.containerRef = WeakReference(container)
        this.csjSplashAd = preparedAd
        this.preparedSplashAd = null
        this.preparedMediaId = null
        this.isLoading = false

        // The listener is attached before the view check, so a null view still leaves the ad wired
        // to this manager until destroy() below.
        preparedAd.setSplashAdListener(createInteractionListener())
        val ecpmInfo = getAdEcpmInfo(preparedAd)
        val splashView = preparedAd.splashView
        // A null view makes destroy() release the claimed ad and reset the shown-ad state; the
        // cache is already empty, so the caller's normal load runs next.
        if (splashView == null) {
            AdLogger.e(TAG, "预加载开屏广告视图为空，回退到普通加载")
            this.destroy()
            return false
        }

        // Protection starts only once a view exists to show.
        currentActivity = activity
        // 启动录屏攻击防护
        recordProtector.startProtection(activity, AD_TAG)
        // Same attach sequence as the normal render path: detach, empty the container, full-size
        // params, add.
        removeFromParent(splashView)
        container.removeAllViews()
        splashView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(splashView)
        isShowing = true
        callback.onAdRenderSuccess(ecpmInfo)
        return true
    }

    /**
     * 从穿山甲 SDK 获取广告的 Ecpm 信息
     *
     * @param ad CSJSplashAd 广告对象
     * @return MediationAdEcpmInfo 对象，如果不存在返回 null
     */
    private fun getAdEcpmInfo(ad: CSJSplashAd): MediationAdEcpmInfo? {
        // Any exception from the SDK getters becomes null, so callers never see a throw from this
        // lookup.
        return try {
            val mediaBaseManager = ad.mediationManager
            
            if (mediaBaseManager != null && mediaBaseManager.showEcpm != null) {
                val showEcpm = mediaBaseManager.showEcpm
                val ecpm = showEcpm.ecpm
                val sdkName = showEcpm.getSdkName()
                val slotId = showEcpm.getSlotId()
                
                AdLogger.d(TAG, "获取广告信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                return showEcpm
            }
            
            AdLogger.w(TAG, "无法获取 Ecpm 信息")
            null
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            null
        }
    }
    /**
     * 获取当前广告的 Ecpm 信息
     *
     * @return MediationAdEcpmInfo 对象，如果不存在返回 null
     */
    private fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Null whenever no ad is current, e.g. after destroy().
        return csjSplashAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建开屏广告互动监听器
     */
    private fun createInteractionListener(): CSJSplashAd.SplashAdListener {
        // The handlers read csjSplashAd and callback from the fields at event time rather than
        // using the ad passed in.
        return object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告展示")
                val ecpmInfo = getCurrentAdEcpmInfo()
                // 尝试展示广告 Ecpm 信息
                showEcpmInfos(csjSplashAd)
                callback?.onAdShow(ecpmInfo)
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告点击")
                val ecpmInfo = getCurrentAdEcpmInfo()
                // 尝试展示广告 Ecpm 信息
                showEcpmInfos(csjSplashAd)
                callback?.onAdClick(ecpmInfo)
            }

            /**
             * Type 1 goes to onAdSkip, 2 to onAdTimeOver, 3 to onAdClickJump, any other value to
             * none of them; e.g. closeType 2 calls onAdTimeOver(ad) and then, after cleanup,
             * onAdClose(ad, 2).
             */
            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                // destroy() 会清空 callback，先保存一份用于关闭回调
                val currentCallback = callback
                // 根据关闭类型回调不同的方法
                when (closeType) {
                    1 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳过")
                        currentCallback?.onAdSkip(ad)
                    }
                    2 -> {
                        AdLogger.d(TAG, "融合开屏广告倒计时结束")
                        currentCallback?.onAdTimeOver(ad)
                    }
                    3 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳转")
                        currentCallback?.onAdClickJump(ad)
                    }
                }

                // closeAdView() must run before destroy() because it reads csjSplashAd and
                // currentActivity, which destroy() nulls; onAdClose comes last, so its handler
                // sees the manager already reset and can start a new load.
                AdLogger.d(TAG, "融合开屏广告关闭")
                isShowing = false
                
                // 关闭广告视图
                closeAdView()

                // 释放资源
                destroy()

                // 回调广告关闭
                currentCallback?.onAdClose(ad, closeType)
            }
        }
    }

    /**
     * 关闭广告视图，清除广告内容
     */
    private fun closeAdView() {
        // Work on the views happens only while the container is still reachable; containerRef is
        // cleared either way.
        val currentContainer = containerRef?.get()
        if (currentContainer != null) {
            AdLogger.d(TAG, "移除广告视图")
            // 停止录屏攻击防护
            currentActivity?.let {
                // Stops the protection started when the ad was shown, using the stored Activity.
                recordProtector.stopProtection(it, AD_TAG)
            }

            // 移除穿山甲提供的广告视图
            val splashView = csjSplashAd?.splashView
            if (splashView != null) {
                removeFromParent(splashView)
            }

            // 清除容器中的所有子视图
            currentContainer.removeAllViews()
            // The container is hidden after being emptied.
            currentContainer.visibility = View.GONE
        }
        containerRef = null
    }

    /**
     * Null-safe: a null view or a view without a ViewGroup parent is left untouched.
     */
    private fun removeFromParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * 释放广告资源
     * 应该在 Activity/Fragment 的 onDestroy() 方法中调用
     */
    fun destroy() {
        // 停止录屏攻击防护
        currentActivity?.let {
            // destroy() resets the state of the shown ad but leaves the preload cache as it is.
            // clearPreparedSplash releases the cache.
            recordProtector.stopProtection(it, AD_TAG)
        }
        // Shown-ad state is reset field by field; the prepared fields keep any preloaded ad.
        currentActivity = null

        // Releases the SDK resources of the current ad before dropping the reference.
        csjSplashAd?.mediationManager?.destroy()
        csjSplashAd = null
        callback = null
        isShowing = false
        isLoading = false
        containerRef = null
        // A still-pending posted request block will find this null and report onAdLoadFail.
        adNativeLoader = null
    }

    /**
     * 释放预加载开屏缓存。
     */
    private fun clearPreparedSplash() {
        // Destroys the cached ad and resets the key and flags; isPreparingSplash becomes false
        // even if a preload request is still running.
        preparedSplashAd?.mediationManager?.destroy()
        preparedSplashAd = null
        preparedMediaId = null
        preparedRulesIds = emptyList()
        preparedAdNativeLoader = null
        isPreparingSplash = false
    }
}
