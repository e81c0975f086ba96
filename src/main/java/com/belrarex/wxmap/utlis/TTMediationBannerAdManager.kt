/*
 * Keeps one process-wide banner ad from the mediation SDK: it loads the ad, attaches its view to a
 * caller's FrameLayout, forwards SDK events to one stored callback, and releases everything. A
 * caller gets the singleton, calls loadBannerAd, waits for onAdLoaded, and then calls showBannerAd
 * with a container. The ad, the callback, the loading and showing flags, and weak references to
 * the last container and Activity are shared state, and both the public methods and the SDK
 * listeners change them. isAdShowing() rebuilds the showing flag from the view tree on each call,
 * and hasReusableAd() may call destroy() as a side effect. Closing the ad, choosing a dislike
 * option, or finding a finished Activity all end in destroy(), which resets every field.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.view.Gravity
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
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UIUtil
import java.lang.ref.WeakReference

/**
 * 穿山甲聚合 Banner 广告管理器
 *
 * 功能特性：
 * - 单例模式，全局复用
 * - 广告复用机制，判断是否需要重新加载
 * - 统一的回调接口
 * - 支持 Dislike 关闭功能
 * - 生命周期管理
 */
class TTMediationBannerAdManager private constructor() {

    /**
     * The one loaded ad; each successful load destroys the previous ad before replacing it, and
     * destroy() sets it to null.
     */
    private var bannerAd: TTNativeExpressAd? = null
    /**
     * Receives SDK events; loadBannerAd or updateCallback sets it and destroy() clears it, so
     * events after destroy() reach no one.
     */
    private var callback: BannerAdCallback? = null
    /**
     * Blocks overlapping loads; set before the SDK request and reset on every outcome: a null
     * loader, an error, an empty list, success, or destroy().
     */
    private var isLoading = false
    /**
     * Set after the view is added and on the SDK impression; cleared by a render failure, a close
     * or a dislike choice. Read it only through isAdShowing(), which also checks the view.
     */
    private var isAdShowing = false
    /**
     * Held weakly so this process-lifetime singleton does not keep a layout alive after its screen
     * is gone.
     */
    private var currentContainer: WeakReference<FrameLayout>? = null
    private var currentTid: String? = null // 当前广告的追踪 TID
    /**
     * Null until the first successful show; lets hasReusableAd notice that the screen the ad last
     * appeared in is finishing or gone.
     */
    private var lastShowActivity: WeakReference<Activity>? = null // 上次展示广告所属的 Activity

    companion object {
        private const val TAG = "Banner广告"

        /**
         * Volatile so a thread that reads instance outside the lock sees a fully built object.
         */
        @Volatile
        private var instance: TTMediationBannerAdManager? = null

        /**
         * Double-checked locking: the fast path skips the lock, and the second check inside it
         * makes sure two racing first callers create only one instance.
         */
        fun getInstance(): TTMediationBannerAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationBannerAdManager().also { instance = it }
            }
        }

        /**
         * 打印 ECPM 信息
         * @param bannerAd 广告对象
         */
        @JvmStatic
        fun showEcpmInfos(bannerAd:TTNativeExpressAd?): MediationAdEcpmInfo? {
            // Static variant used by the interaction listener for logging. Unlike getAdEcpmInfo,
            // it does not wrap the lookup in try/catch.
            if (bannerAd == null){
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val manager = bannerAd.mediationManager
            // Both the mediation manager and its showEcpm must be non-null; otherwise the method
            // logs a warning and returns null.
            return if (manager != null && manager.showEcpm != null) {
                val ecpmInfo = manager.showEcpm
                val ecpm = ecpmInfo.ecpm
                val sdkName = ecpmInfo.sdkName
                val slotId = ecpmInfo.slotId
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        }
    }

    /**
     * Banner 广告回调接口
     */
    interface BannerAdCallback {
        /**
         * 广告加载成功
         */
        fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告已在展示中，复用当前广告
         */
        fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告加载失败
         */
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 广告展示
         */
        fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告展示失败
         */
        fun onAdShowFail(message: String) {}

        /**
         * 广告点击
         */
        fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * Dislike 弹窗展示
         */
        fun onDislikeShow() {}

        /**
         * Dislike 选择（关闭广告）
         */
        fun onDislikeSelected(position: Int, value: String?, enforce: Boolean) {}

        /**
         * Dislike 弹窗取消
         */
        fun onDislikeCancel() {}

        /**
         * 广告关闭
         */
        fun onAdClose() {}
    }

    /**
     * 判断广告是否正在展示中
     */
    fun isAdShowing(): Boolean {
        // The checks run in order, and each failure also clears isAdShowing, so the method both
        // reports the state and repairs the flag.
        if (bannerAd == null) {
            // 广告已销毁，清理状态
            isAdShowing = false
            return false
        }

        // 检查容器是否仍然有效
        val container = currentContainer?.get()
        if (container == null) {
            isAdShowing = false
            return false
        }

        // 检查是否有广告 View 正在展示（使用多种方式验证）
        val expressAdView = bannerAd?.expressAdView
        if (expressAdView == null) {
            isAdShowing = false
            return false
        }

        // 验证广告 View 是否在容器中
        if (expressAdView.parent != container) {
            // The parent is compared by identity with the remembered container, so a view that now
            // sits in any other parent counts as not showing.
            isAdShowing = false
            return false
        }

        // 验证广告 View 是否可见
        if (expressAdView.visibility != View.VISIBLE || !expressAdView.isShown) {
            // isShown also needs every ancestor to be visible and attached to a window, so a
            // hidden parent layout fails this check even when the view itself is VISIBLE.
            isAdShowing = false
            return false
        }

        // Even when the view passes every check, the stored flag decides; an attached view whose
        // flag onRenderFail cleared reports false.
        return isAdShowing
    }

    /**
     * 判断是否可以复用已加载的广告
     * @return true: 可以复用，false: 需要重新加载
     */
    fun hasReusableAd(): Boolean {
        // Reuse needs only a loaded ad with a view. The ad does not have to be on screen.
        if (bannerAd == null) {
            return false
        }

        // 检查广告 View 是否存在
        val expressAdView = bannerAd?.expressAdView
        if (expressAdView == null) {
            return false
        }

        // 检查上次展示所属的 Activity 是否已被回收或销毁
        val lastActivity = lastShowActivity?.get()
        // An ad that was never shown counts as reusable. If the last Activity was collected, is
        // finishing or is destroyed, destroy() wipes all state, including the callback and TID,
        // and the caller must load again.
        if (lastShowActivity != null && (lastActivity == null || lastActivity.isFinishing || lastActivity.isDestroyed)) {
            AdLogger.w(TAG, "广告所属 Activity 已销毁，清理广告以避免渲染异常")
            destroy()
            return false
        }

        return true
    }

    /**
     * 更新回调接口
     */
    fun updateCallback(callback: BannerAdCallback?) {
        // Replaces the receiver of later SDK events without reloading; passing null silences them.
        this.callback = callback
    }

    /**
     * 更新追踪 TID
     */
    fun updateTrackTid(tid: String?) {
        // The manager only stores the TID for callers and never reads it; destroy() clears it.
        this.currentTid = tid
    }

    /**
     * 获取当前追踪 TID
     */
    fun getTrackTid(): String? {
        return currentTid
    }

    /**
     * 加载 Banner 广告
     * @param activity Activity 上下文
     * @param mediaId 融合广告位 ID
     * @param width 广告宽度（dp），默认320
     * @param height 广告高度（dp），默认75
     * @param rulesIds 屏蔽规则 ID 列表
     * @param forceReload 是否强制重新加载（即使已有广告）
     * @param callback 回调接口
     */
    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        forceReload: Boolean = false,
        callback: BannerAdCallback
    ) {
        // 未强制重新加载且广告正在展示中时，复用当前已展示的广告
        if (!forceReload && isAdShowing()) {
            AdLogger.d(TAG, "广告正在展示中，跳过加载")
            // isAdShowing() returning true means bannerAd is non-null, so the !! holds. The
            // callback passed here is not stored, so later events still go to the previous one.
            callback.onAdAlreadyShowing(this.bannerAd!!, getCurrentAdEcpmInfo())
            return
        }

        // A second request made while one is pending is dropped, and its callback is never
        // invoked.
        if (isLoading) {
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            return

        }

        // This check runs after the showing and loading checks, so an empty ID can still receive
        // onAdAlreadyShowing.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // 更新回调
        this.callback = callback
        // The callback is stored before the request so later interaction and dislike events reach
        // the latest caller.
        this.isLoading = true

        // 创建广告位
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(UIUtil.dip2Px(width.toInt()), UIUtil.dip2Px(height.toInt()))
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setAllowShowCloseBtn(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(
                        object : MediationSplashRequestInfo(
                            "pangle",
                            "YOUR_SLOT_ID",
                            "YOUR_APP_ID",
                            ""
                        ) {}
                    )
                    .build()
            )
            .build()

        // 创建广告加载实例
        val adNative = TTAdManagerHolder.get().createAdNative(activity)
        // isLoading is reset here so a failed loader does not block every later request.
        if (adNative == null) {
            isLoading = false
            callback.onAdLoadFail(-1, "广告加载器为空")
            return
        }

        // Load outcomes go to the local callback argument captured here, while display events
        // later go through the stored field.
        adNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                AdLogger.e(TAG, "融合 Banner 广告加载失败: code=$code, message=$message")
                // A null SDK message is replaced with fixed text, so onAdLoadFail always receives
                // a non-null string.
                callback.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
                isLoading = false
                if (adList.isNullOrEmpty()) {
                    AdLogger.e(TAG, "融合 Banner 广告加载失败: adList is null or empty")
                    callback.onAdLoadFail(-1, "广告列表为空")
                    return
                }

                AdLogger.d(TAG, "融合 Banner 广告加载成功")
                // Only the first ad in the list is kept; any others are dropped. An ad held from
                // an earlier load is released first.
                bannerAd?.destroy()
                bannerAd = adList[0]

                // 打印 ECPM 信息
                val ecpmInfo = getAdEcpmInfo(bannerAd!!)
                // Loading does not display anything; the caller must then call showBannerAd.
                callback.onAdLoaded(bannerAd!!, ecpmInfo)
            }
        })
    }

    /**
     * 加载 Banner 广告（便捷方法，不强制重新加载）
     */
    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        callback: BannerAdCallback
    ) {
        // Forwards with forceReload = false, so an ad already on screen is reused.
        loadBannerAd(activity, mediaId, width, height, rulesIds, false, callback)
    }

    /**
     * 展示 Banner 广告
     * @param activity Activity 上下文
     * @param container 容器 FrameLayout
     * @param position 展示位置（默认底部）
     * @param marginTop 上边距（dp），默认0
     * @param marginBottom 下边距（dp），默认0
     * @param checkShowing 是否检查广告是否已在展示，默认true（避免重复展示）
     * @return true: 展示成功，false: 展示失败
     */
    fun showBannerAd(
        activity: Activity,
        container: FrameLayout,
        position: BannerPosition = BannerPosition.BOTTOM,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        checkShowing: Boolean = true
    ): Boolean {
        // 如果需要检查广告是否已在展示，且广告已在展示中
        if (checkShowing && isAdShowing()) {
            val currentContainer = this.currentContainer?.get()
            // For the same container this returns true without rebinding listeners, so new
            // position and margin arguments are ignored.
            if (currentContainer == container) {
                AdLogger.d(TAG, "广告已在当前容器中展示，跳过重复展示")
                return true
            } else {
                AdLogger.d(TAG, "广告在其他容器中展示，将移除旧容器中的广告")
                // For a different container, every child of the old one is removed, not just the
                // banner.
                currentContainer?.removeAllViews()
            }
        }

        // The failure goes to the stored callback, which is null after destroy(), so no one may be
        // notified.
        if (bannerAd == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            callback?.onAdShowFail("广告未加载")
            isAdShowing = false
            currentContainer = null
            return false
        }


        // 设置广告交互监听
        bannerAd?.setExpressInteractionListener(createInteractionListener())
        // Listeners are re-attached on each show so that a dislike choice clears the container
        // passed in this call.
        bannerAd?.setDislikeCallback(activity, createDislikeCallback(container))

        val expressAdView = bannerAd?.expressAdView

        // The view must leave any earlier parent first, because addView throws if the child
        // already has one. Emptying the target container leaves the banner as its only child.
        if (expressAdView != null) {
            // 从父容器中移除自身
            removeFromParent(expressAdView)

            // 清空目标容器
            container.removeAllViews()

            // 创建布局参数
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // For example, BOTTOM yields Gravity.BOTTOM or CENTER_HORIZONTAL: pinned to the
                // bottom edge and centred across the width.
                gravity = when (position) {
                    BannerPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    BannerPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    BannerPosition.CENTER -> Gravity.CENTER
                    BannerPosition.TOP_LEFT -> Gravity.TOP or Gravity.START
                    BannerPosition.TOP_RIGHT -> Gravity.TOP or Gravity.END
                    BannerPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
                    BannerPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
                }
                // setMargins takes left, top, right, bottom in pixels, a different order from the
                // parameters. Each dp value is converted, so the short overload's marginBottom =
                // 10 becomes a 10 dp bottom margin.
                setMargins(
                    UIUtil.dip2Px(marginLeft),
                    UIUtil.dip2Px(marginTop),
                    UIUtil.dip2Px(marginRight),
                    UIUtil.dip2Px(marginBottom)
                )
            }

            // 设置 View 的布局参数
            expressAdView.layoutParams = layoutParams

            // 添加到容器
            container.addView(expressAdView)

            // 更新状态
            isAdShowing = true
            // Only weak references are kept, so a finished screen can still be collected.
            currentContainer = WeakReference(container)
            lastShowActivity = WeakReference(activity)

            AdLogger.d(TAG, "Banner 广告展示成功，位置: $position")
            // true means the view was attached, not that the SDK counted an impression; onAdShow
            // arrives later through the listener.
            return true
        } else {
            AdLogger.e(TAG, "广告视图为空，无法展示")
            callback?.onAdShowFail("广告视图为空")
            isAdShowing = false
            currentContainer = null
            return false
        }
    }

    /**
     * 展示 Banner 广告（简化方法，使用默认底部位置）
     */
    fun showBannerAd(
        activity: Activity,
        container: FrameLayout
    ): Boolean {
        // Shows the ad centred at the bottom with a 10 dp bottom margin, zero other margins, and
        // the duplicate-show check on.
        return showBannerAd(
            activity,
            container,
            BannerPosition.BOTTOM,
            marginBottom = 10
        )
    }

    /**
     * 关闭广告
     * @param container 容器 FrameLayout
     */
    fun closeAd(container: FrameLayout?) {
        // A null container skips view removal, but the state is still cleared and the ad
        // destroyed.
        container?.removeAllViews()
        isAdShowing = false
        currentContainer = null
        // onAdClose must fire before destroy(), because destroy() clears the callback and would
        // drop the event.
        callback?.onAdClose()
        destroy()
    }

    /**
     * 获取广告 ECPM 信息
     */
    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        // Any exception from the SDK lookup is logged and turned into null, so callers see only
        // info or null.
        return try {
            val manager = ad.mediationManager
            if (manager != null && manager.showEcpm != null) {
                val ecpmInfo = manager.showEcpm
                val ecpm = ecpmInfo.ecpm
                val sdkName = ecpmInfo.sdkName
                val slotId = ecpmInfo.slotId
                AdLogger.d(TAG, "获取广告信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                ecpmInfo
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
     * 获取当前广告的 ECPM 信息
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        return bannerAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告点击")
                // The ECPM is read twice: once for the callback value and once in showEcpmInfos
                // only for logging.
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(bannerAd)
                callback?.onAdClick(view, ecpmInfo)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告展示")
                // The SDK impression confirms the flag even if an earlier render failure cleared
                // it.
                isAdShowing = true
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(bannerAd)
                callback?.onAdShow(view, ecpmInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.d(TAG, "融合 Banner 广告渲染失败（融合模式下可忽略）: code=$code, msg=$msg")
                // Only the flag changes: the view stays in its container and no callback fires,
                // but isAdShowing() now reports false, so the next show re-attaches the ad.
                isAdShowing = false
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdLogger.d(TAG, "融合 Banner 广告渲染成功（融合模式下可忽略）")
            }
        }
    }

    /**
     * 创建 Dislike 回调
     */
    private fun createDislikeCallback(container: FrameLayout): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗展示")
                callback?.onDislikeShow()
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合 Banner 广告关闭: position=$position, value=$value, enforce=$enforce")
                // 上传 Dislike 事件（用于广告屏蔽功能）
                bannerAd?.uploadDislikeEvent("mediation_dislike_event")

                // 移除容器中的广告
                container.removeAllViews()
                // State is cleared and the callback called before destroy(), because destroy()
                // sets the callback to null and onDislikeSelected would otherwise be lost.
                isAdShowing = false
                currentContainer = null

                // 回调给业务层
                callback?.onDislikeSelected(position, value, enforce)

                // 清理广告资源
                destroy()
            }

            override fun onCancel() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗取消")
                // Cancelling leaves the ad and all state unchanged.
                callback?.onDislikeCancel()
            }
        }
    }

    /**
     * 从父布局中移除自己
     */
    private fun removeFromParent(view: View?) {
        // A null view, or a parent that is not a ViewGroup, leaves things as they are.
        view?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
        }
    }

    /**
     * 销毁广告，释放资源
     */
    fun destroy() {
        // The SDK object is released first, then every field is reset. After this, no events are
        // delivered until a new callback is set, and the next load starts from scratch.
        bannerAd?.destroy()
        bannerAd = null
        callback = null
        isLoading = false
        isAdShowing = false
        currentContainer = null
        currentTid = null
        lastShowActivity = null
    }

    /**
     * 广告展示位置枚举
     */
    enum class BannerPosition {
        /**
         * showBannerAd maps each value to a Gravity. The left and right corners use START and END,
         * so they swap in right-to-left layouts.
         */
        TOP,           // 顶部居中
        BOTTOM,        // 底部居中
        CENTER,        // 中心
        TOP_LEFT,      // 左上角
        TOP_RIGHT,     // 右上角
        BOTTOM_LEFT,   // 左下角
        BOTTOM_RIGHT   // 右下角
    }
}
