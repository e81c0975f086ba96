/*
 * Keeps one shared manager that loads up to three mediation feed ads, holds them in feedAdList and
 * puts their views into FrameLayout containers. loadFeedAd first calls destroyAllAds, then stores
 * the caller's callback and fills the list when the SDK answers. Ads can be shown only after that
 * answer arrives. showFeedAd and showAllFeedAds attach an ad's view, start rendering and record
 * the ad-to-container link in showingAds, with each container held weakly. Per-ad listeners pass
 * SDK events on to the stored callback and drop the link on render failure or dislike.
 * loadGeneration lets a response that arrives after destroyAllAds be recognised and discarded.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UIUtil

import java.lang.ref.WeakReference

/**
 * 聚合广告SDK - 信息流广告管理器
 * 采用单例模式，支持多个信息流广告同屏展示
 * 
 * 使用流程：
 * 1. 初始化：getInstance()
 * 2. 加载广告：loadFeedAd(activity, mediationId, width, height, adCount)
 * 3. 展示广告：showFeedAd(activity, container, index)
 * 4. 关闭清理：closeAd(container) / destroyAllAds()
 */
class TTMediationFeedAdManager private constructor() {

    /**
     * Holds the single instance and a static Ecpm helper that works on any ad object, whether or
     * not this manager loaded it.
     */
    companion object {
        private const val TAG = "信息流广告"
        
        /**
         * Volatile so the unlocked first read in getInstance sees an instance only after it has
         * been fully constructed.
         */
        @Volatile
        private var instance: TTMediationFeedAdManager? = null
        
        /**
         * 获取 Ecpm 信息（静态方法）
         */
        @JvmStatic
        fun showEcpmInfos(feedAd: TTNativeExpressAd?): MediationAdEcpmInfo? {
            // A null ad logs a warning and returns null rather than throwing.
            if (feedAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val mediationManager: MediationBaseManager? = feedAd.mediationManager
            // Returns the SDK's own showEcpm object. Unlike the private getAdEcpmInfo, there is no
            // try/catch here, so an exception from the SDK getters reaches the caller.
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val showEcpm = mediationManager.showEcpm
                val ecpm = showEcpm.ecpm  // 价格
                val sdkName = showEcpm.sdkName  // 广告来源
                val slotId = showEcpm.slotId // 广告源 ID
                
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                return showEcpm
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
            }
            return null
        }
        
        /**
         * Double-checked locking: the fast path reads without a lock, and the second check inside
         * synchronized stops two first callers from each creating a manager.
         */
        fun getInstance(): TTMediationFeedAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationFeedAdManager().also { instance = it }
            }
        }
    }

    // 已加载的广告列表
    private val feedAdList = mutableListOf<TTNativeExpressAd>()
    
    // 当前正在展示的广告和容器映射
    private val showingAds = mutableMapOf<TTNativeExpressAd, WeakReference<FrameLayout>>()
    
    // 广告加载状态
    private var isLoading = false

    // Counts destroyAllAds() calls; a response from before the latest one is stale.
    private var loadGeneration = 0
    
    // 回调接口
    private var callback: FeedAdCallback? = null

    /**
     * 信息流广告回调接口
     */
    interface FeedAdCallback {
        /**
         * Every method has an empty default body, so an implementer overrides only the events it
         * needs.
         */
        fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdShow(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdRenderSuccess(ad: TTNativeExpressAd, view: View?, width: Float, height: Float) {}
        fun onAdRenderFail(ad: TTNativeExpressAd, code: Int, msg: String?) {}
        fun onAdClick(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClose(ad: TTNativeExpressAd) {}
        fun onDislikeShow(ad: TTNativeExpressAd) {}
        fun onDislikeSelected(ad: TTNativeExpressAd, position: Int, value: String?, enforce: Boolean) {}
        fun onDislikeCancel(ad: TTNativeExpressAd) {}
        /**
         * Carries no ad, because it is raised when no ad could be picked or the picked ad had no
         * view.
         */
        fun onAdShowFail(message: String) {}
    }

    /**
     * 加载信息流广告
     * 
     * @param activity Activity 上下文
     * @param mediaId 融合广告位 ID
     * @param width 广告宽度（dp），默认320
     * @param height 广告高度（dp），默认200
     * @param adCount 广告数量，限制在1-3个，默认3个
     * @param rulesIds 广告规则ID列表，用于屏蔽广告来源
     * @param callback 加载回调
     */
    fun loadFeedAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 200f,
        adCount: Int = 3,
        rulesIds: List<String> = emptyList(),
        callback: FeedAdCallback
    ) {
        // A second request while one is pending returns without calling its callback. That caller
        // never hears a result, and the earlier callback stays in place.
        if (isLoading) {
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            return
        }

        // Rejected before any state changes, so ads already loaded or shown stay as they are.
        if (mediaId.isEmpty()) {
            val errorMsg = "融合广告位 ID 不能为空"
            AdLogger.e(TAG, errorMsg)
            callback.onAdLoadFail(-1, errorMsg)
            return
        }

        // 限制广告数量范围
        val actualAdCount = adCount.coerceIn(1, 3)

        // 清理已有广告
        destroyAllAds()
        // Must be set after destroyAllAds, which sets the field to null. Storing the callback
        // earlier would lose it.
        this.callback = callback
        this.isLoading = true
        // Captured after destroyAllAds has bumped the counter. Example: a counter of 4 becomes 5
        // and 5 is captured. If destroyAllAds runs again the counter becomes 6, and this
        // response's 5 marks it as stale.
        val generation = loadGeneration

        // 创建 Ad Slot 参数
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(
                UIUtil.dip2Px(width.toInt()), 
                UIUtil.dip2Px(height.toInt())
            )
            .setAdCount(actualAdCount)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setAllowShowCloseBtn(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_PANGLE_CODE_ID", "YOUR_PANGLE_APP_ID", "") {})
                    .build()
            )
            .build()

        // 加载广告
        val adNative = TTAdManagerHolder.get().createAdNative(activity)
        // Clears the busy flag so a later loadFeedAd is not blocked forever.
        if (adNative == null) {
            isLoading = false
            callback.onAdLoadFail(-1, "广告加载器为空")
            return
        }
        // Inside this listener, callback means the loadFeedAd parameter, which hides the field. A
        // stale onError is therefore still reported to the caller who made that request.
        adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // A stale request leaves the busy flag of the newer one alone.
                if (generation == loadGeneration) isLoading = false
                // A null SDK message is replaced so the callback always receives a non-null text.
                val errorMsg = message ?: "加载失败"
                AdLogger.e(TAG, "融合信息流广告加载失败: code=$code, message=$message")
                callback.onAdLoadFail(code, errorMsg)
            }

            override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
                // The ads of a request that destroyAllAds() has since cancelled are released at
                // once and never listed.
                if (generation != loadGeneration) {
                    adList?.forEach { it.destroy() }
                    return
                }
                // Cleared only for the current generation, which the check above has just
                // confirmed.
                isLoading = false
                // An empty or null list counts as a failure with code -1.
                if (adList.isNullOrEmpty()) {
                    val errorMsg = "广告列表为空"
                    AdLogger.e(TAG, "融合信息流广告加载失败: adList is null or empty")
                    callback.onAdLoadFail(-1, errorMsg)
                    return
                }

                AdLogger.d(TAG, "融合信息流广告加载成功，数量: ${adList.size}")
                // Kept in SDK order, so index i in showFeedAd and showAllFeedAds means the i-th ad
                // delivered here.
                feedAdList.clear()
                feedAdList.addAll(adList)

                // 获取 ECPM 信息
                val ecpmInfo = getAdEcpmInfo(adList[0])
                // The Ecpm passed along is read from the first ad only, even when several ads were
                // loaded.
                callback.onAdLoaded(adList, ecpmInfo)
            }
        })
    }

    /**
     * 展示单个信息流广告
     * 
     * @param activity Activity 上下文
     * @param container 广告展示容器
     * @param index 广告索引，默认0
     * @return 是否成功
     */
    fun showFeedAd(
        activity: Activity,
        container: FrameLayout,
        index: Int = 0
    ): Boolean {
        // The failure goes to the stored callback, which is null after destroyAllAds, so it may go
        // unreported.
        if (index < 0 || index >= feedAdList.size) {
            AdLogger.e(TAG, "广告索引越界: index=$index, size=${feedAdList.size}")
            callback?.onAdShowFail("广告索引越界")
            return false
        }

        val feedAd = feedAdList[index]
        
        // 检查该广告是否已在当前容器中展示
        if (showingAds.containsKey(feedAd)) {
            val existingContainer = showingAds[feedAd]?.get()
            // Returns early without resetting listeners or rendering again.
            if (existingContainer == container) {
                AdLogger.d(TAG, "广告已在当前容器中展示，跳过重复展示")
                return true
            } else {
                // 从其他容器移除
                AdLogger.d(TAG, "广告在其他容器中展示，将移除旧容器中的广告")
                // Clears every child of the old container, not only this ad's view.
                existingContainer?.removeAllViews()
                showingAds.remove(feedAd)
            }
        }

        // 设置交互回调
        feedAd.setExpressInteractionListener(createInteractionListener(feedAd))
        
        // 设置 Dislike 回调
        feedAd.setDislikeCallback(activity, createDislikeCallback(feedAd, container))
        
        // 获取广告视图
        val feedView = feedAd.expressAdView
        // Both listeners have already been replaced above even if the view turns out to be null.
        if (feedView != null) {
            // 移除之前的父视图
            removeFromParent(feedView)
            // Any other content of the container is discarded.
            container.removeAllViews()
            
            // 设置布局参数
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Full width and wrapped height, so the rendered ad decides its own height.
            feedView.layoutParams = params
            container.addView(feedView)
            
            // 渲染广告
            feedAd.render()
            // Held weakly, so this map never keeps a destroyed screen's container in memory;
            // entries whose container was collected are pruned by hasShowingAds(). An ad this
            // container showed before loses its record.
            showingAds.entries.removeAll { it.value.get() == container }
            // Keyed by ad, so each ad has at most one container. The removeAll above keeps at most
            // one ad per container.
            showingAds[feedAd] = WeakReference(container)
            
            AdLogger.d(TAG, "信息流广告展示成功，索引: $index")
            // True means the view was attached and render requested. The render result arrives
            // later through onRenderSuccess or onRenderFail.
            return true
        } else {
            AdLogger.e(TAG, "广告视图为空，无法展示")
            callback?.onAdShowFail("广告视图为空")
            return false
        }
    }

    /**
     * 批量展示广告（用于多个广告同屏展示）
     * 
     * @param activity Activity 上下文
     * @param containers 广告展示容器列表
     * @return 成功展示的广告数量
     */
    fun showAllFeedAds(
        activity: Activity,
        containers: List<FrameLayout>
    ): Int {
        var successCount = 0
        // Pairs ad i with container i. Example: 3 ads and 2 containers show ads 0 and 1, and the
        // extra ad is ignored.
        val minSize = minOf(feedAdList.size, containers.size)
        
        for (i in 0 until minSize) {
            if (showFeedAd(activity, containers[i], i)) {
                successCount++
            }
        }
        
        AdLogger.d(TAG, "批量展示信息流广告，成功: $successCount/$minSize")
        return successCount
    }

    /**
     * 关闭指定容器中的广告
     * 
     * @param container 广告容器
     */
    fun closeAd(container: FrameLayout?) {
        // A null container does nothing.
        if (container == null) return
        
        val iterator = showingAds.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val adContainer = entry.value.get()
            // An entry whose container was garbage-collected reads back null and never matches.
            // Breaking after the first match is enough because a container maps to at most one ad.
            if (adContainer == container) {
                // 原生广告关闭逻辑：手动移除视图
                container.removeAllViews()
                iterator.remove()
                // The ad stays in feedAdList, so it can be shown again by index.
                callback?.onAdClose(entry.key)
                AdLogger.d(TAG, "关闭广告成功")
                break
            }
        }
    }

    /**
     * 关闭所有广告
     */
    fun closeAllAds() {
        // Every recorded ad gets onAdClose, including those whose container was already collected
        // and so had no views to remove.
        val iterator = showingAds.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val container = entry.value.get()
            if (container != null) {
                // 原生广告关闭逻辑：手动移除视图
                container.removeAllViews()
            }
            callback?.onAdClose(entry.key)
        }
        // Cleared in one step after the loop instead of removing entries one by one through the
        // iterator.
        showingAds.clear()
        AdLogger.d(TAG, "关闭所有广告成功")
    }

    /**
     * 获取广告的 ECPM 信息
     * 
     * @param ad 广告对象
     * @return ECPM 信息，包含 Ecpm、SdkName 和 SlotId
     */
    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        // Any exception from the SDK getters becomes null, so load and interaction callbacks still
        // fire, just without Ecpm.
        return try {
            val mediationManager: MediationBaseManager? = ad.mediationManager
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val showEcpm = mediationManager.showEcpm
                val ecpm = showEcpm.ecpm  // 价格
                val sdkName = showEcpm.sdkName  // 广告来源
                val slotId = showEcpm.slotId // 广告源 ID
                
                AdLogger.d(TAG, "获取广告信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                showEcpm
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            null
        }
    }

    /**
     * 获取指定索引广告的 ECPM 信息
     * 
     * @param index 广告索引
     * @return ECPM 信息，包含 Ecpm、SdkName 和 SlotId
     */
    fun getAdEcpmInfo(index: Int): MediationAdEcpmInfo? {
        // An out-of-range index returns null without logging or a callback.
        if (index < 0 || index >= feedAdList.size) return null
        return getAdEcpmInfo(feedAdList[index])
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(ad: TTNativeExpressAd): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告点击")

                val ecpmInfo = getAdEcpmInfo(ad)
                // The result is unused; this call only logs the same Ecpm data a second time.
                showEcpmInfos(ad)
                callback?.onAdClick(ad, view, ecpmInfo)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告展示")

                val ecpmInfo = getAdEcpmInfo(ad)
                showEcpmInfos(ad)
                callback?.onAdShow(ad, view, ecpmInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.e(TAG, "融合信息流广告渲染失败: code=$code, msg=$msg")
                // The callback is told first; then only the map entry is dropped. The view stays
                // in its container and the ad stays in feedAdList.
                callback?.onAdRenderFail(ad, code, msg)

                // 渲染失败时从展示列表中移除
                showingAds.remove(ad)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdLogger.d(TAG, "融合信息流广告渲染成功: width=$width, height=$height")
                // Width and height are passed on exactly as the SDK reports them.
                callback?.onAdRenderSuccess(ad, view, width, height)
            }
        }
    }

    /**
     * 创建 Dislike 回调
     */
    private fun createDislikeCallback(ad: TTNativeExpressAd, container: FrameLayout): TTAdDislike.DislikeInteractionCallback {
        // Captures the container used at show time, so a later dislike clears that container even
        // after the ad moves to another one.
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                AdLogger.d(TAG, "融合信息流广告 Dislike 弹窗展示")
                callback?.onDislikeShow(ad)
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合信息流广告关闭: position=$position, value=$value, enforce=$enforce")
                // 上报 Dislike 事件
                ad.uploadDislikeEvent("mediation_dislike_event")

                // 移除广告
                container.removeAllViews()
                showingAds.remove(ad)

                // Called last, so the callback sees the ad already removed from the map.
                callback?.onDislikeSelected(ad, position, value, enforce)
            }

            override fun onCancel() {
                AdLogger.d(TAG, "融合信息流广告 Dislike 弹窗取消")
                callback?.onDislikeCancel(ad)
            }
        }
    }

    /**
     * 从父视图中移除
     */
    private fun removeFromParent(view: View?) {
        // Views with no parent, or a parent that is not a ViewGroup, are left as they are.
        if (view == null) return
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * 获取当前正在展示的广告数量
     */
    fun getShowingAdCount(): Int {
        // 清理无效的弱引用
        hasShowingAds()
        // The size is read after pruning, so stale entries are not counted.
        return showingAds.size
    }

    /**
     * 检查是否有广告正在展示
     */
    fun hasShowingAds(): Boolean {
        // Though it looks like a query, this removes entries. An ad whose container was collected,
        // whose view is missing or has moved elsewhere, or that is not isShown (its view or an
        // ancestor is not visible or not attached) loses its record. After that, closeAd will not
        // find it.
        val iterator = showingAds.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val container = entry.value.get()
            val adView = entry.key.expressAdView
            
            // 检查容器是否有效且正在显示
            if (container == null || adView == null || 
                adView.parent != container || !adView.isShown) {
                iterator.remove()
            }
        }
        return showingAds.isNotEmpty()
    }

    /**
     * 销毁所有广告
     */
    fun destroyAllAds() {
        // 销毁所有广告对象
        feedAdList.forEach { it.destroy() }
        feedAdList.clear()
        
        // 清理展示记录
        showingAds.clear()
        // Listeners set up earlier now reach no callback until the next loadFeedAd stores one.
        callback = null
        isLoading = false
        // Bumped last, so any request still in flight now compares unequal and is discarded when
        // it answers.
        loadGeneration++
        AdLogger.d(TAG, "销毁所有广告成功")
    }

    /**
     * 获取可用广告数量
     */
    fun getAvailableAdCount(): Int {
        // Counts every loaded ad, whether or not it is shown.
        return feedAdList.size
    }
}
