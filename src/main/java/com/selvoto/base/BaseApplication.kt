/*
 * Decides whether the app really left or returned to the foreground and tells registered
 * listeners, and it also sets up libraries when the process starts and again after the privacy
 * agreement. The activity callbacks built in onCreate keep a count of started activities. A rise
 * to 1 goes to handleActivityCountOne. A drop to 0 goes to handleActivityCountZero, which confirms
 * the background only if the count is still 0 after a 500 ms delay. Listeners are notified only if
 * all of these agree: the TRIM_MEMORY_UI_HIDDEN flag from the component callbacks, the list of
 * filtered activity names and a manual mark that expires. All of this tracking state lives in
 * static companion fields that every path reads and writes.
 */
package com.selvoto.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log

import com.belnevel.umeng.UmengClient
import com.hjq.toast.Toaster
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.ForegroundCallbacks
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.GlobalScreenBlocker
import com.selvoto.base.util.UserMKHelper
import com.selvoto.base.util.UtilsApp
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference

import me.jessyan.autosize.AutoSizeConfig

open class BaseApplication : Application() {
    /**
     * Only TRIM_MEMORY_UI_HIDDEN is used. It sets receivedUiHidden, which must be true for both
     * the go-to-background and the back-to-foreground notification. The flag is cleared in
     * onActivityResumed and by every state transition below.
     */
    private val componentCallbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            // 界面全部不可见时记录收到 UI_HIDDEN
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                receivedUiHidden = true
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {}

        override fun onLowMemory() {}
    }

    /**
     * These fields are process-wide statics shared by every BaseApplication instance. They are
     * written from the lifecycle callbacks and from a Handler bound to the main looper. No locking
     * is done.
     */
    companion object {
        /**
         * This field is assigned only in onCreate, and only on the main looper. Because it is
         * lateinit, reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var sInstance: BaseApplication
        private var receivedUiHidden = false

        private var currentForegroundActivity: WeakReference<Activity>? = null
        /**
         * Holds the activity whose stop brought the count to 0. On return, it is compared with the
         * restarting activity by ==, which for Activity is identity. Every path out of the
         * BACKGROUND state resets it to null, and so does a delayed check that finds the count
         * above 0.
         */
        private var backgroundActivity: WeakReference<Activity>? = null
        /**
         * Equals starts minus stops. When the app opens B from A, B starts before A stops, so the
         * count goes 1→2→1 and never reaches 0.
         */
        private var activityCount = 0
        /**
         * Stamped when the delayed check confirms the background, not when the count drops.
         * Example: the stop happens at t=0, confirmation at about t=500 and the restart at t=2000,
         * so the reported duration is about 1500 ms.
         */
        private var backgroundTime = 0L
        /**
         * Set by onBecameForeground and onBecameBackground. It is independent of appState and of
         * the filtering and mark rules.
         */
        var isShowApp = true
        private var lastForegroundActivity: WeakReference<Activity>? = null
        /**
         * Used both as the delay before the background is confirmed and as the cutoff that sends a
         * return to onQuickSwitch instead of onBackToForeground.
         */
        private const val BACKGROUND_THRESHOLD = 500L
        private const val TAG = "BaseApplication"

        /**
         * The mark is only checked by the background and return decisions, never consumed by them.
         * Any rise of the count to 1 clears it, and an expired mark is cleared the next time it is
         * checked.
         */
        private var isManualMarkedJump = false
        private var manualMarkTimestamp = 0L
        private const val MANUAL_MARK_TIMEOUT = 10000L
        private var manualMarkReason = ""

        /**
         * Becomes true only when the delayed check confirms that the count stayed at 0. Every
         * return path and the in-app branch of that check reset it.
         */
        var isReallyBackground = false
            private set

        enum class AppState {
            FOREGROUND,
            BACKGROUND,
            UNKNOWN
        }

        /**
         * Starts as UNKNOWN, so the first rise of the count to 1 takes the first-launch path.
         * Nothing sets it back to UNKNOWN.
         */
        var appState = AppState.UNKNOWN
            private set

        /**
         * ============================================
         * 过滤配置区域
         * 说明：以下 Activity 使用简单类名，不需要完整包名
         * ============================================
         */
        private val filteredActivitySimpleNames = mutableSetOf<String>()

        /**
         * 添加需要过滤（不触发回调）的 Activity
         * @param simpleName Activity 的简单类名（如 "SplashActivity"）
         */
        fun addFilteredActivity(simpleName: String) {
            // Set semantics ignore duplicates. Matching is by simple name only, so classes in
            // different packages that share a simple name are filtered together.
            filteredActivitySimpleNames.add(simpleName)
            Log.d(TAG, "添加过滤 Activity: $simpleName")
        }

        /**
         * 添加需要过滤（不触发回调）的 Activity Class
         * @param activityClass Activity 的 Class 对象
         */
        fun addFilteredActivity(activityClass: Class<*>) {
            addFilteredActivity(activityClass.simpleName)
        }

        /**
         * 移除过滤配置
         */
        fun removeFilteredActivity(simpleName: String) {
            filteredActivitySimpleNames.remove(simpleName)
            Log.d(TAG, "移除过滤 Activity: $simpleName")
        }

        /**
         * 移除过滤配置（Class 版本）
         */
        fun removeFilteredActivity(activityClass: Class<*>) {
            removeFilteredActivity(activityClass.simpleName)
        }

        /**
         * 清空所有过滤配置
         */
        fun clearFilteredActivities() {
            filteredActivitySimpleNames.clear()
            Log.d(TAG, "清空所有过滤 Activity")
        }

        /**
         * Used for the activity whose stop brought the count to 0. That happens at the drop itself
         * and, on return, for the remembered backgroundActivity.
         */
        private fun isActivityFiltered(activity: Activity): Boolean {
            val simpleName = activity.javaClass.simpleName
            val isFiltered = filteredActivitySimpleNames.contains(simpleName)
            if (isFiltered) {
                Log.d(TAG, "Activity 被过滤: $simpleName")
            }
            return isFiltered
        }

        /**
         * 手动标记下次跳转不触发回调
         * @param reason 标记原因（用于日志）
         * 说明：有效期为 10 秒，超时后自动失效
         */
        fun markNextJumpAsNoTrigger(reason: String = "手动标记") {
            // A second call overwrites the reason and restarts the 10 s window. Example: mark at
            // t=0, count reaches 0 at 3 s, the check runs at 3.5 s, the mark is still valid, so no
            // onGoToBackground is sent.
            isManualMarkedJump = true
            manualMarkTimestamp = System.currentTimeMillis()
            manualMarkReason = reason
            Log.d(TAG, "========== 标记跳转 ==========")
            Log.d(TAG, "标记原因: $reason")
            Log.d(TAG, "标记时间: $manualMarkTimestamp")
            Log.d(TAG, "有效期: ${MANUAL_MARK_TIMEOUT}ms")
            Log.d(TAG, "====================================")
        }

        /**
         * 清除手动标记
         */
        fun clearManualMark(reason: String = "手动清除") {
            if (isManualMarkedJump) {
                Log.d(TAG, "========== 清除标记 ==========")
                Log.d(TAG, "清除原因: $reason")
                Log.d(TAG, "原标记原因: $manualMarkReason")
                Log.d(TAG, "标记存在时长: ${System.currentTimeMillis() - manualMarkTimestamp}ms")
                Log.d(TAG, "====================================")
            }
            // All three fields are reset even when no mark was set; logging happens only when one
            // was.
            isManualMarkedJump = false
            manualMarkTimestamp = 0L
            manualMarkReason = ""
        }

        /**
         * 检查手动标记是否有效
         * @return true 表示标记有效（在 0-10 秒内），false 表示无效或已过期
         */
        internal fun isManualMarkValid(): Boolean {
            // Reading the mark has a side effect. Example: elapsed 10000 ms is not less than
            // 10000, so the mark is invalid and gets cleared here.
            if (!isManualMarkedJump) return false
            val elapsed = System.currentTimeMillis() - manualMarkTimestamp
            val isValid = elapsed < MANUAL_MARK_TIMEOUT
            if (!isValid) {
                Log.d(TAG, "手动标记已过期，经过时间: ${elapsed}ms")
                // 自动清除过期的标记
                clearManualMark("标记过期")
            }
            return isValid
        }

        /**
         * Notified in the order they were added. addAppStatusListener skips a listener already
         * present, using equals.
         */
        private val appStatusListeners = mutableListOf<AppStatusListener>()

        /**
         * All methods default to no-ops, so implementers override only what they need. On each
         * return from a confirmed background, at most one of onQuickSwitch and onBackToForeground
         * fires.
         */
        interface AppStatusListener {
            fun onFirstLaunch(activity: Activity) {}
            fun onBackToForeground(activity: Activity, backgroundDuration: Long) {}
            fun onGoToBackground() {}
            fun onQuickSwitch(activity: Activity, backgroundDuration: Long) {}
        }

        fun addAppStatusListener(listener: AppStatusListener) {
            if (!appStatusListeners.contains(listener)) {
                appStatusListeners.add(listener)
                Log.d(TAG, "添加监听器: ${listener.javaClass.simpleName}")
            }
        }

        fun removeAppStatusListener(listener: AppStatusListener) {
            appStatusListeners.remove(listener)
            Log.d(TAG, "移除监听器: ${listener.javaClass.simpleName}")
        }

        fun clearAppStatusListeners() {
            appStatusListeners.clear()
            Log.d(TAG, "清空所有监听器")
        }

        /**
         * Before the first activity start, appState is UNKNOWN, so both isForeground and
         * isBackground return false.
         */
        fun isForeground(): Boolean {
            return appState == AppState.FOREGROUND
        }

        fun isBackground(): Boolean {
            return appState == AppState.BACKGROUND
        }

        /**
         * Any exception from UtilsApp.getTopActivity is turned into null.
         */
        fun getCurrentActivity(): Activity? {
            return try {
                UtilsApp.getTopActivity()
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun handleFirstLaunch(activity: Activity) {
        Log.d(TAG, "处理首次启动逻辑")
    }

    private fun handleBackToForeground(activity: Activity, backgroundDuration: Long) {
        Log.d(TAG, "处理后台返回前台逻辑，后台时长: ${backgroundDuration}ms")

        // The comparisons are strict. 300000 ms falls into the middle branch, and 90000 ms also
        // picks the middle branch.
        if (backgroundDuration > 300000) {
            Log.d(TAG, "后台时间很长（>5分钟），执行完整刷新")
        } else if (backgroundDuration > 60000) {
            Log.d(TAG, "后台时间较长（>1分钟），执行部分刷新")
        } else {
            Log.d(TAG, "后台时间较短（<1分钟），执行轻量刷新")
        }
    }

    private fun handleGoToBackground() {
        Log.d(TAG, "处理进入后台逻辑")
    }

    private fun notifyBackToForeground(activity: Activity, backgroundDuration: Long) {
        Log.d(TAG, "通知监听器：后台返回前台")
        // Each listener is wrapped in its own try, so an exception in one is logged and the rest
        // are still called.
        for (listener in appStatusListeners) {
            try {
                listener.onBackToForeground(activity, backgroundDuration)
            } catch (e: Exception) {
                Log.e(TAG, "通知后台返回前台监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyFirstLaunch(activity: Activity) {
        Log.d(TAG, "通知监听器：首次启动")
        for (listener in appStatusListeners) {
            try {
                listener.onFirstLaunch(activity)
            } catch (e: Exception) {
                Log.e(TAG, "通知首次启动监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyGoToBackground() {
        Log.d(TAG, "通知监听器：进入后台")
        for (listener in appStatusListeners) {
            try {
                listener.onGoToBackground()
            } catch (e: Exception) {
                Log.e(TAG, "通知进入后台监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyQuickSwitch(activity: Activity, backgroundDuration: Long) {
        Log.d(TAG, "通知监听器：快速切换")
        for (listener in appStatusListeners) {
            try {
                listener.onQuickSwitch(activity, backgroundDuration)
            } catch (e: Exception) {
                Log.e(TAG, "通知快速切换监听器异常: ${e.message}", e)
            }
        }
    }

    /**
     * Only the Umeng preInit, which is passed the value from GetChannelUtils.getChannel(), is
     * guarded. An exception from GlobalScreenBlocker, UtilsApp, Toaster or MMKV initialization
     * escapes to the caller.
     */
    fun app() {
        GlobalScreenBlocker.init(this)
        UtilsApp.init(this)
        Toaster.init(this)
        MMKV.initialize(this)
        try {
            UmengClient().preInit(this, GetChannelUtils.getChannel())
        } catch (e: Exception) {
            Log.e(TAG, "UmengClient preInit failed: ${e.message}")
        }
    }

    /**
     * Repeats the UtilsApp, Toaster and MMKV setup from app(), runs the full Umeng init, stores
     * the returned oaid through AppMkHelper under UserMKHelper.OAID and applies the AutoSize
     * design size. The callback, if given, is always invoked with null.
     */
    fun initAfterPrivacyAgreed(callback: ((String?) -> Unit)? = null) {
        UtilsApp.init(this)
        Toaster.init(this)
        MMKV.initialize(this)
        try {
            UmengClient().init(this) { oaid ->
                AppMkHelper.encode(UserMKHelper.OAID, oaid)
            }
        } catch (e: Exception) {
            Log.e(TAG, "UmengClient init failed: ${e.message}")
        }
        AutoSizeConfig.getInstance().setDesignWidthInDp(375).setDesignHeightInDp(812).setExcludeFontScale(true)
        callback?.invoke(null)
    }

    override fun onCreate() {
        super.onCreate()
        // Only sInstance and app() depend on this check. initCommonSdk and the callback
        // registration run either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sInstance = this
            app()
        }
        // Returns early when not in the process named after the package. In the main process, it
        // runs Umeng init only if the privacy flag is already stored.
        initCommonSdk()
        registerComponentCallbacks(componentCallbacks)

        // The overrides below drive the state machine. Start and stop change activityCount, resume
        // records the activity and clears receivedUiHidden, and the became-foreground and
        // became-background hooks only toggle isShowApp.
        val foregroundCallbacks = ForegroundCallbacks(
            object : ForegroundCallbacks.OnAppStatusListener {
                override fun onBecameForeground(activity: Activity) {
                    Log.d(TAG, "========== onBecameForeground ==========")
                    Log.d(TAG, "Activity: ${activity.javaClass.simpleName}")
                    isShowApp = true
                    Log.d("TAG", "onBecameForeground: 进入前台")

                }

                override fun onBecameBackground() {
                    Log.d(TAG, "========== onBecameBackground ==========")
                    isShowApp = false
                    Log.d("TAG", "onBecameForeground: 进入后台--")
                }

                override fun onActivityPaused(activity: Activity) {
                    Log.d(TAG, "Activity Paused: ${activity.javaClass.simpleName}")
                }

                override fun onActivityResumed(activity: Activity) {
                    lastForegroundActivity = WeakReference(activity)
                    currentForegroundActivity = WeakReference(activity)
                    // Android starts an activity before resuming it. So handleActivityCountOne,
                    // called from onActivityStart, reads receivedUiHidden before this line clears
                    // it.
                    receivedUiHidden = false
                    Log.d(TAG, "Activity Resumed: ${activity.javaClass.simpleName}")
                }

                override fun onActivityStart(activity: Activity) {
                    // Only the move from 0 to 1 is acted on. Starts that raise the count above 1
                    // just update the count and the current activity.
                    activityCount++
                    currentForegroundActivity = WeakReference(activity)
                    Log.d(TAG, "Activity Started: ${activity.javaClass.simpleName}, activityCount: $activityCount")

                    // 应用从后台回到前台或首次启动
                    if (activityCount == 1) {
                        handleActivityCountOne(activity)
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    Log.d(TAG, "Activity Destroyed: ${activity.javaClass.simpleName}")
                }

                override fun onActivityStopped(activity: Activity) {
                    // Reaching 0 does not mean background yet. handleActivityCountZero only
                    // schedules a check.
                    activityCount--
                    Log.d(TAG, "Activity Stopped: ${activity.javaClass.simpleName}, activityCount: $activityCount")

                    if (activityCount == 0) {
                        handleActivityCountZero(activity)
                    }
                }
            }
        )
        registerActivityLifecycleCallbacks(foregroundCallbacks)
    }

    /**
     * UNKNOWN means first launch, and FOREGROUND means the count returned to 1 before the delayed
     * check confirmed the background. BACKGROUND means the check did confirm it, and this is the
     * only case that can report a return with a duration.
     */
    private fun handleActivityCountOne(activity: Activity) {
        when (appState) {
            AppState.UNKNOWN -> {
                Log.d(TAG, "========== 首次启动应用 ==========")
                appState = AppState.FOREGROUND
                isReallyBackground = false
                receivedUiHidden = false
                clearManualMark("首次启动")
                handleFirstLaunch(activity)
                notifyFirstLaunch(activity)
                Log.d(TAG, "====================================")
            }
            AppState.BACKGROUND -> {
                // Measured from confirmation, so it is roughly the time since the stop minus the
                // 500 ms delay.
                val backgroundDuration = System.currentTimeMillis() - backgroundTime
                val lastBackgroundActivity = backgroundActivity?.get()
                val isSameActivity = activity == lastBackgroundActivity
                val isBackgroundActivityFiltered = lastBackgroundActivity?.let { isActivityFiltered(it) } ?: false
                // This also clears an expired mark, so the log line below shows a reason only for
                // a live mark.
                val hasValidManualMark = isManualMarkValid()

                Log.d(TAG, "========== 从后台返回前台 ==========")
                Log.d(TAG, "后台时长: ${backgroundDuration}ms")
                Log.d(TAG, "isReallyBackground: $isReallyBackground")
                Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
                Log.d(TAG, "isSameActivity: $isSameActivity")
                Log.d(TAG, "isBackgroundActivityFiltered: $isBackgroundActivityFiltered")
                Log.d(TAG, "hasValidManualMark: $hasValidManualMark")
                if (hasValidManualMark) {
                    Log.d(TAG, "手动标记原因: $manualMarkReason")
                }
                Log.d(TAG, "进入后台的 Activity: ${lastBackgroundActivity?.javaClass?.simpleName}")
                Log.d(TAG, "当前 Activity: ${activity.javaClass.simpleName}")

                // Both branches leave the same state behind: FOREGROUND, flags reset,
                // backgroundActivity dropped and mark cleared. The only difference is whether
                // listeners hear about it. Example: the user presses Home on MainActivity and
                // reopens it 5 s later. UI_HIDDEN was received, the activity is the same and no
                // mark or filter applies, so notifyBackToForeground gets about 4500 ms.
                if (isReallyBackground &&
                    receivedUiHidden &&
                    isSameActivity &&
                    !isBackgroundActivityFiltered &&
                    !hasValidManualMark) {

                    Log.d(TAG, "✓ 满足所有条件，触发后台返回前台逻辑")

                    appState = AppState.FOREGROUND
                    isReallyBackground = false
                    receivedUiHidden = false
                    backgroundActivity = null
                    clearManualMark("返回前台")

                    // Example: confirmation at t=500 and restart at t=800 give 300 ms, which is
                    // less than 500, so only onQuickSwitch fires and handleBackToForeground is
                    // skipped.
                    if (backgroundDuration < BACKGROUND_THRESHOLD) {
                        Log.d(TAG, "快速切换（后台时间 < ${BACKGROUND_THRESHOLD}ms）")
                        notifyQuickSwitch(activity, backgroundDuration)
                    } else {
                        Log.d(TAG, "正常返回前台（用户主动切换）")
                        handleBackToForeground(activity, backgroundDuration)
                        notifyBackToForeground(activity, backgroundDuration)
                    }
                } else {
                    Log.d(TAG, "✗ 不满足条件，不触发后台返回前台逻辑")
                    // The else-if chain logs only the first failing condition, checked in this
                    // order: filter, mark, UI_HIDDEN, same activity, confirmed background.
                    if (isBackgroundActivityFiltered) {
                        Log.d(TAG, "原因：进入后台的 Activity 被过滤（${lastBackgroundActivity?.javaClass?.simpleName}）")
                    } else if (hasValidManualMark) {
                        Log.d(TAG, "原因：检测到手动标记（$manualMarkReason）")
                    } else if (!receivedUiHidden) {
                        Log.d(TAG, "原因：未收到 UI_HIDDEN 回调（APP 内跳转到其他 APP）")
                    } else if (!isSameActivity) {
                        Log.d(TAG, "原因：返回到不同的 Activity（APP 内页面跳转）")
                    } else if (!isReallyBackground) {
                        Log.d(TAG, "原因：未确认进入后台")
                    }

                    appState = AppState.FOREGROUND
                    isReallyBackground = false
                    receivedUiHidden = false
                    backgroundActivity = null
                    clearManualMark("返回前台（不触发）")
                }
                Log.d(TAG, "====================================")
            }
            // This happens when the count goes 0→1 within 500 ms. The pending check will later
            // find the count above 0 and take its in-app branch.
            AppState.FOREGROUND -> {
                Log.d(TAG, "APP 内跳转，保持前台状态")
                clearManualMark("APP 内跳转")
            }
        }
    }

    // Holds the one pending background check; a newer drop to zero replaces an older one.
    private val backgroundCheckHandler = Handler(Looper.getMainLooper())

    /**
     * The filter result is computed now, at the drop, and captured by the delayed block. The mark
     * is checked again when the block runs.
     */
    private fun handleActivityCountZero(activity: Activity) {
        backgroundActivity = WeakReference(activity)
        val isCurrentActivityFiltered = isActivityFiltered(activity)
        val hasValidManualMark = isManualMarkValid()

        Log.d(TAG, "========== 准备进入后台 ==========")
        Log.d(TAG, "Activity 简单类名: ${activity.javaClass.simpleName}")
        Log.d(TAG, "isCurrentActivityFiltered: $isCurrentActivityFiltered")
        Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
        Log.d(TAG, "hasValidManualMark: $hasValidManualMark")
        if (hasValidManualMark) {
            Log.d(TAG, "手动标记原因: $manualMarkReason")
        }

        // The handler uses the main looper, so the check runs on the same thread as the lifecycle
        // callbacks that change activityCount.
        backgroundCheckHandler.removeCallbacksAndMessages(null)
        backgroundCheckHandler.postDelayed({
            // Example: the user opens another app from A. A stops, the count is 0, and 500 ms
            // later it is still 0, so the background is confirmed.
            if (activityCount == 0) {
                // This shadows the earlier value. A mark that was set or that expired during the
                // 500 ms wait changes the outcome.
                val hasValidManualMark = isManualMarkValid()

                Log.d(TAG, "========== 确认进入后台 ==========")
                Log.d(TAG, "Activity 简单类名: ${activity.javaClass.simpleName}")
                Log.d(TAG, "isCurrentActivityFiltered: $isCurrentActivityFiltered")
                Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
                Log.d(TAG, "hasValidManualMark: $hasValidManualMark")
                if (hasValidManualMark) {
                    Log.d(TAG, "手动标记原因: $manualMarkReason")
                }

                // The state becomes BACKGROUND whether or not listeners are notified, so the next
                // rise to 1 always takes the BACKGROUND branch and decides there.
                appState = AppState.BACKGROUND
                isReallyBackground = true
                backgroundTime = System.currentTimeMillis()

                // All three conditions are needed. Without UI_HIDDEN, the count reached 0 while
                // the UI was not reported hidden, and the log treats that as a jump to another
                // app.
                if (receivedUiHidden && !hasValidManualMark && !isCurrentActivityFiltered) {
                    Log.d(TAG, "✓ 用户主动切换到后台（按 Home 或多任务键），触发回调")
                    handleGoToBackground()
                    notifyGoToBackground()
                } else if (isCurrentActivityFiltered) {
                    Log.d(TAG, "✗ Activity 被过滤（${activity.javaClass.simpleName}），不触发回调")
                } else if (hasValidManualMark) {
                    Log.d(TAG, "✗ 检测到手动标记（$manualMarkReason），不触发回调")
                } else {
                    Log.d(TAG, "✗ 非用户主动切换（APP 内跳转到其他 APP），不触发回调")
                }
                Log.d(TAG, "====================================")
            } else {
                Log.d(TAG, "========== APP 内跳转 ==========")
                Log.d(TAG, "不是真正的后台，activityCount: $activityCount")
                isReallyBackground = false
                receivedUiHidden = false
                backgroundActivity = null
                clearManualMark("APP 内跳转")
                Log.d(TAG, "====================================")
            }
        }, BACKGROUND_THRESHOLD)
    }

    private fun initCommonSdk() {
        val currentProcessName = getCurProcessName(this)
        if (currentProcessName != packageName) {
            return
        }

        // Reads the stored privacy flag, defaulting to false. Until it is true, Umeng init here is
        // skipped and initAfterPrivacyAgreed is expected to do it.
        if (AppMkHelper.decodeBoolean(AppMkHelper.IsAgreePrivacy, false)) {
            UmengClient().init(this) { oaid ->
                AppMkHelper.encode(UserMKHelper.OAID, oaid)
            }
        }

        // Applied on every main-process start, whether or not the privacy agreement has been
        // given.
        AutoSizeConfig.getInstance()
            .setDesignWidthInDp(375)
            .setDesignHeightInDp(812)
            .setExcludeFontScale(true)
    }

    protected open fun onTTAdInitSuccess() {}

    protected open fun onTTAdInitFailed(error: String) {}

    protected open fun onTTAdStartSuccess() {}

    protected open fun onTTAdStartFailed(error: String) {}

    protected open fun supportMultiProcess(): Boolean {
        return false
    }

    /**
     * Looks up this pid in runningAppProcesses. If the list is null or has no matching entry, the
     * fallback never equals packageName, so initCommonSdk returns early.
     */
    private fun getCurProcessName(context: Context): String {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses?.find { it.pid == pid }?.let {
            return it.processName
        }
        return ""
    }
}
