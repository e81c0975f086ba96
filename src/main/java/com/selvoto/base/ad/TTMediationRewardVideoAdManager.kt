/*
 * Wraps the mediation SDK's reward video ad in a process-wide singleton that holds at most one ad,
 * one callback and a weak reference to the requesting activity. loadRewardVideoAd validates the
 * id, raises the loading flag, shows a loading dialog, builds the ad slot and starts the SDK load.
 * The load listener clears the flag, stores the ad and reports to the caller's callback.
 * showRewardVideoAd then attaches a fresh interaction listener and plays the stored ad; its events
 * are relayed to the same callback, with eCPM info read at that moment. Close, skip, closeAd and
 * destroy release the ad and clear the ad, callback and flag, so another load is needed before the
 * next show.
 */
package com.selvoto.base.ad

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.BaseApplication
import com.selvoto.base.R
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.LoadingDialogHelper
import com.selvoto.base.util.TipViewHelper

import java.lang.ref.WeakReference

import org.json.JSONArray

/**
 * 穿山甲融合激励视频广告管理器（单例模式）
 *
 * 使用方法：
 * 1. 加载广告：TTMediationRewardVideoAdManager.getInstance().loadRewardVideoAd(activity, mediaId, callback)
 * 2. 展示广告：TTMediationRewardVideoAdManager.getInstance().showRewardVideoAd(activity)
 * 3. 监听回调：通过 RewardVideoAdCallback 接口
 * 4. 关闭广告：TTMediationRewardVideoAdManager.getInstance().closeAd()
 */
class TTMediationRewardVideoAdManager private constructor() {

    companion object {
        /**
         * Used as the log tag for every AdLogger call in this class.
         */
        private const val TAG = "激励广告"

        /**
         * Volatile so a thread reading instance outside the lock sees a fully constructed object.
         */
        @Volatile
        private var instance: TTMediationRewardVideoAdManager? = null

        /**
         * 获取单例实例（双重检查锁定）
         */
        fun getInstance(): TTMediationRewardVideoAdManager {
            // Once set, the fast path returns without locking; the second null check inside the
            // lock stops two threads that both saw null from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: TTMediationRewardVideoAdManager().also { instance = it }
            }
        }

        /**
         * 获取并打印广告 Ecpm 信息
         * @param rewardVideoAd 激励视频广告对象
         * @return MediationAdEcpmInfo 返回广告 Ecpm 信息对象，如果获取失败返回 null
         */
        @JvmStatic
        fun showEcpmInfos(rewardVideoAd: TTRewardVideoAd?): MediationAdEcpmInfo? {
            // Reached from the interaction listener with the field, which destroy may already have
            // set to null.
            if (rewardVideoAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            // The safe call turns a missing mediation manager into null; unlike getAdEcpmInfo,
            // exceptions are not caught here.
            val ecpmInfo = rewardVideoAd.mediationManager?.showEcpm
            return if (ecpmInfo != null) {
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}")
                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        }
    }

    /**
     * 激励视频广告回调接口
     */
    interface RewardVideoAdCallback {
        /**
         * Every method has an empty default body, so implementers override only the events they
         * need.
         */
        fun onAdLoaded(ad: TTRewardVideoAd, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdCached() {}
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdShowFail(message: String) {}
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {}
        fun onVideoError() {}
        fun onAdClose() {}
        fun onAdSkip() {}
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {}
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?, ecpmInfo: MediationAdEcpmInfo?) {}
    }

    /**
     * The single ad kept between load and show; set by onRewardVideoAdLoad and by the cached
     * callback that carries an ad, and cleared by destroy.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Blocks overlapping loads; it is cleared by the load error and load success callbacks, by a
     * missing loader and by destroy.
     */
    private var isLoading = false
    /**
     * Replaced on each accepted load; show and interaction events report through this field, so
     * once destroy nulls it those events reach no one.
     */
    private var callback: RewardVideoAdCallback? = null
    /**
     * Used only to hide the tip view on close, video error and skip; if the activity has been
     * collected, hiding is skipped.
     */
    private var activityRef: WeakReference<Activity>? = null

    // 超时 Runnable
    private val loadTimeoutRunnable = Runnable {
        LoadingDialogHelper.dismissLoadingDialog()
        AdLogger.w(TAG, "功能解锁遇到问题，请重新解锁该功能")
        // destroy below clears the flag again and also drops the stored ad and callback; no
        // callback method is invoked here.
        isLoading = false
        destroy()
    }

    /**
     * 请求激励视频广告
     * @param activity 当前 Activity
     * @param mediaId 穿山甲融合广告位 ID
     * @param orientation 广告方向，默认 1
     * @param rulesIds 过滤广告位ID列表
     * @param callback 广告回调
     */
    fun loadRewardVideoAd(
        activity: Activity,
        mediaId: String,
        orientation: Int = 1,
        rulesIds: List<String> = emptyList(),
        callback: RewardVideoAdCallback
    ) {
        // 防重复请求
        if (isLoading) {
            // The second caller's callback is neither stored nor called, so it never hears back.
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            return
        }

        // ID值校验
        if (mediaId.isEmpty()) {
            // Fails synchronously with code -1 before any state changes, so no dialog appears and
            // isLoading stays false.
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        this.callback = callback
        // 使用弱引用，避免 Activity 泄漏
        this.activityRef = WeakReference(activity)
        // Set only after validation passes, so a rejected id never blocks later requests.
        this.isLoading = true

        // 显示加载对话框
        LoadingDialogHelper.showLoadingDialog(activity)

        // 创建 AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setOrientation(orientation)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setUseSurfaceView(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_PANGLE_CODE_ID", "YOUR_PANGLE_APP_ID", "") {})
                    .build()
            )
            .build()

        // 创建并加载广告
        val adNative = TTAdManagerHolder.get().createAdNative(activity)
        if (adNative == null) {
            // No loader (e.g. the SDK is not initialised): the request ends here as a failure.
            isLoading = false
            // Flag cleared and dialog dismissed before reporting, so the caller may retry from
            // onAdLoadFail.
            LoadingDialogHelper.dismissLoadingDialog()
            callback.onAdLoadFail(-1, "广告加载器为空")
            return
        }
        // Load outcomes go to the local callback parameter, not the field, so they still reach
        // this caller even if destroy cleared the field meanwhile.
        adNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                // Cleared first so a retry issued from onAdLoadFail is not rejected as a
                // duplicate.
                isLoading = false
                LoadingDialogHelper.dismissLoadingDialog()
                AdLogger.e(TAG, "融合激励视频广告加载失败: code=$code, message=$message")
                // 解析过滤信息
                parseFilterInfo(message)
                // A null message becomes a fixed text, so the callback always receives a non-null
                // string.
                callback.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                isLoading = false
                LoadingDialogHelper.dismissLoadingDialog()
                // On a null ad the previously stored rewardVideoAd, if any, is left as it was.
                if (ad == null) {
                    AdLogger.e(TAG, "融合激励视频广告加载失败: ad is null")
                    callback.onAdLoadFail(-1, "广告对象为空")
                    return
                }
                AdLogger.d(TAG, "融合激励视频广告加载成功")
                // Stored before notifying, so the caller can call showRewardVideoAd directly from
                // onAdLoaded.
                rewardVideoAd = ad

                // 解析广告加载信息
                parseAdLoadInfo(ad)

                // 获取广告 Ecpm 信息
                val ecpmInfo = getAdEcpmInfo(ad)
                // ecpmInfo is null when the mediation manager or its showEcpm is missing, or
                // reading it threw.
                callback.onAdLoaded(ad, ecpmInfo)
            }

            override fun onRewardVideoCached() {
                // This overload leaves rewardVideoAd untouched.
                AdLogger.d(TAG, "融合激励视频广告缓存成功（无参数）")

                // 隐藏加载提示
                LoadingDialogHelper.dismissLoadingDialog()

                callback.onAdCached()
            }

            // Overwrites the stored ad even with null, in which case a later show reports
            // onAdShowFail.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                AdLogger.d(TAG, "融合激励视频广告缓存成功（带参数）")

                // 保存缓存的广告对象
                rewardVideoAd = ad

                // 隐藏加载提示
                LoadingDialogHelper.dismissLoadingDialog()
                // After 800 ms on the main thread, the tip goes to whatever activity
                // BaseApplication reports as current then, not the one passed to load, and may be
                // null.
                Handler(Looper.getMainLooper()).postDelayed({ TipViewHelper.show(getTopActivity(), R.mipmap.ic_gnjsz, 1.25f) }, 800)

                callback.onAdCached()
            }
        })
    }

    /**
     * 获取最上层 Activity，失败时返回 null
     * 用于 TipViewHelper.show() 显示提示
     */
    private fun getTopActivity(): Activity? {
        // 方式1：从 BaseApplication 获取当前 Activity
        val currentActivity = BaseApplication.getCurrentActivity()
        // Only BaseApplication's current activity is consulted; otherwise null is returned.
        if (currentActivity != null) {
            return currentActivity
        }

        // 方式2：无法获取 Activity 时返回 null
        Log.w("获取最上层 Activity", "无法获取 Activity")
        return null
    }

    /**
     * 展示激励视频广告
     * @param activity 当前 Activity
     * @return 是否展示成功
     */
    fun showRewardVideoAd(activity: Activity): Boolean {
        // True before any load and after destroy; if destroy also cleared the callback, nobody is
        // told of this failure.
        if (rewardVideoAd == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            callback?.onAdShowFail("广告未加载")
            return false
        }

        // 设置广告交互监听器
        rewardVideoAd?.setRewardAdInteractionListener(createInteractionListener())
        // A new listener is attached on every show; true means play was requested, while actual
        // display is reported later through onAdShow.
        rewardVideoAd?.showRewardVideoAd(activity)
        return true
    }

    /**
     * 解析广告加载信息
     * @param ad 激励视频广告对象
     */
    private fun parseAdLoadInfo(ad: TTRewardVideoAd) {
        // Any exception is logged and swallowed so the success path in the load listener still
        // reaches onAdLoaded.
        try {
            val mediationManager = ad.mediationManager
            if (mediationManager == null) {
                AdLogger.w(TAG, "MediationManager 为空")
                return
            }

            val adLoadInfoList = mediationManager.adLoadInfo
            if (adLoadInfoList == null || adLoadInfoList.isEmpty()) {
                AdLogger.w(TAG, "AdLoadInfo 列表为空")
                return
            }

            // 遍历 adLoadInfoList 信息，判断 errCode 是否等于 81018
            for (info in adLoadInfoList) {
                val errCode = info.errCode
                // Entries with this code are logged as filtered, with errMsg taken as the rule id;
                // all other entries are ignored.
                if (errCode == 81018) {
                    val mediationRit = info.mediationRit
                    val errMsg = info.errMsg
                    AdLogger.i(TAG, "mediationRit=$mediationRit 被过滤，过滤规则 ID=$errMsg")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "解析广告加载信息异常: ${e.message}")
        }
    }

    /**
     * 过滤错误信息
     * @param message 错误信息 JSON 字符串
     */
    private fun parseFilterInfo(message: String?) {
        // A null message is skipped; text that is not a JSON array makes the JSONArray constructor
        // throw, which is caught and logged.
        message?.let {
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // getString and getInt throw when a key is missing, which ends the loop and
                    // skips the remaining entries.
                    val adnName = jsonObject.getString("adn_name")
                    val mediationRit = jsonObject.getString("mediation_rit")
                    val adType = jsonObject.getString("ad_type")
                    val errorCode = jsonObject.getInt("error_code")

                    // 广告位被过滤，错误码为 81018，表示广告被过滤
                    if (errorCode == 81018) {
                        // error_msg is read only for filtered entries, so other entries need not
                        // carry it.
                        val errorMsg = jsonObject.getString("error_msg")
                        AdLogger.i(TAG, "mediationRit=$mediationRit 被过滤，过滤规则 ID=${errorMsg}")
                    }
                }
            } catch (e: Exception) {
                AdLogger.e(TAG, "解析过滤信息异常: ${e.message}")
            }
        }
    }

    /**
     * 获取广告 Ecpm 信息
     * @param ad 激励视频广告对象
     * @return MediationAdEcpmInfo 返回广告 Ecpm 信息对象，如果获取失败返回 null
     */
    private fun getAdEcpmInfo(ad: TTRewardVideoAd): MediationAdEcpmInfo? {
        // Wrapped in try so a throwing SDK accessor yields null instead of failing the load or
        // interaction callback.
        return try {
            val ecpmInfo = ad.mediationManager?.showEcpm
            if (ecpmInfo != null) {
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
     * 获取当前广告的 Ecpm 信息
     * @return MediationAdEcpmInfo 返回当前广告 Ecpm 信息对象，如果获取失败返回 null
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Null when no ad is stored, for instance after destroy.
        return rewardVideoAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 关闭激励视频广告
     */
    fun closeAd() {
        // 调用回调关闭广告
        callback?.onAdClose()
        // 销毁广告
        destroy()
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTRewardVideoAd.RewardAdInteractionListener {
        // Each call builds a new object whose methods read rewardVideoAd and callback at event
        // time, not when the listener was made.
        return object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合激励视频广告展示")
                // 获取并打印 Ecpm 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                // Reads and logs the same eCPM info a second time; its return value is discarded.
                showEcpmInfos(rewardVideoAd)
                callback?.onAdShow(ecpmInfo)

            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合激励视频广告点击")
                // 获取并打印 Ecpm 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(rewardVideoAd)
                callback?.onAdClick(ecpmInfo)
            }

            override fun onAdClose() {
                AdLogger.d(TAG, "激励视频广告关闭")
                // 隐藏广告提示
                activityRef?.get()?.let { TipViewHelper.hide(it) }
                // Notified before destroy, which nulls the callback; reversing the order would
                // drop this event.
                callback?.onAdClose()
                // 广告关闭后释放资源
                destroy()
            }

            override fun onVideoComplete() {
                AdLogger.d(TAG, "融合激励视频广告播放完成")
                // 获取并打印 Ecpm 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(rewardVideoAd)
                callback?.onVideoComplete(ecpmInfo)
            }

            /**
             * Unlike close and skip, a video error does not destroy, so the ad and callback are
             * kept.
             */
            override fun onVideoError() {
                AdLogger.e(TAG, "融合激励视频广告播放错误")
                // 隐藏广告提示
                activityRef?.get()?.let { TipViewHelper.hide(it) }
                callback?.onVideoError()
            }

            override fun onRewardVerify(verify: Boolean, amount: Int, name: String?, code: Int, message: String?) {
                AdLogger.d(TAG, "融合激励视频广告奖励验证: rewardVerify=$verify, amount=$amount, name=$name")
                // SDK values are forwarded unchanged.
                callback?.onRewardVerify(verify, amount, name, code, message)
            }

            override fun onRewardArrived(verify: Boolean, type: Int, extraInfo: Bundle?) {
                AdLogger.d(TAG, "融合激励视频广告奖励到达: isValid=$verify, type=$type")
                // 获取并打印 Ecpm 信息
                val ecpmInfo = getCurrentAdEcpmInfo()
                // eCPM is read when the reward arrives, so it is null if the ad was already
                // destroyed.
                callback?.onRewardArrived(verify, type, extraInfo, ecpmInfo)
            }

            override fun onSkippedVideo() {
                AdLogger.d(TAG, "融合激励视频广告跳过")
                // 隐藏广告提示
                activityRef?.get()?.let { TipViewHelper.hide(it) }
                // onAdSkip runs before destroy for the same reason as in onAdClose.
                callback?.onAdSkip()
                // 跳过后释放资源
                destroy()
            }
        }
    }

    /**
     * 销毁广告资源
     */
    fun destroy() {
        // Only the mediation manager is destroyed; the ad object itself is just dropped by the
        // next line.
        if (rewardVideoAd != null && rewardVideoAd?.mediationManager != null) {
            rewardVideoAd?.mediationManager?.destroy()
        }
        // Clearing the ad, callback and flag together returns the manager to its initial state,
        // ready for a new load.
        rewardVideoAd = null
        callback = null
        isLoading = false
        // Dismissed here as well so a dialog left open by an unfinished load does not stay on
        // screen.
        LoadingDialogHelper.dismissLoadingDialog()
    }

}
