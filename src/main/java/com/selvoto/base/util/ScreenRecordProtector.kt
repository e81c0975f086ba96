/*
 * Marks every window in the process as secure when protection starts and again whenever a new
 * non-default display appears. Callers pair startProtection with stopProtection or
 * stopAllProtection for each activity and tag, and each pair is one session in protectedSessions.
 * The first start records the non-default displays present at that moment as a baseline. A
 * DisplayListener is registered while any session exists and compares each added display against
 * that baseline. Securing reads WindowManagerGlobal's window params and root views by reflection,
 * sets FLAG_SECURE and re-applies the layout; the shared map and baseline have no locking.
 */
package com.selvoto.base.util

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.View
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * 防录屏保护器
 * 同时保护所有通过 WindowManager 添加的 Window（Activity 和广告）
 *
 * 使用 DisplayManager.DisplayListener 检测虚拟显示器：
 * - 首次开始保护时记录基线虚拟显示器列表
 * - 之后如果出现新增的虚拟显示器，才判定为录屏
 */
class ScreenRecordProtector private constructor() {

    /**
     * Main-looper handler that runs the delayed securing task and also carries the DisplayListener
     * callbacks; destroy drops all of its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    // 跟踪保护状态：key = "activity_hashCode_tag"
    private val protectedSessions = mutableMapOf<String, ProtectionSession>()
    
    // 基线虚拟显示器ID集合
    private val baselineDisplayIds = mutableSetOf<Int>()
    /**
     * Set by the first startProtection and never reset, not even by destroy, so the baseline stays
     * the display set seen at that first start.
     */
    private var hasRecordedBaseline = false
    /**
     * Non-null exactly while a listener is registered: startProtection registers one when this is
     * null, and the stop paths clear it once the session map is empty.
     */
    private var displayListener: DisplayManager.DisplayListener? = null
    
    /**
     * One protection request. Stopping turns isMonitoring off so the pending delayed task and
     * display callbacks skip it, and the weak reference lets a finished activity be collected
     * without a stop call.
     */
    private data class ProtectionSession(
        val activityRef: WeakReference<Activity>,
        val tag: String,
        var isMonitoring: Boolean = false
    )
    
    companion object {
        private const val TAG = "ScreenRecordProtector"
        /**
         * Milliseconds startProtection waits before its first securing pass.
         */
        private const val SECURE_DELAY = 200L

        // 是否启用防录屏保护（默认开启）
        @Volatile
        var isEnabled: Boolean = true

        @Volatile
        private var instance: ScreenRecordProtector? = null
        
        /**
         * Double-checked locking on the companion; the volatile read skips the lock once the
         * instance exists.
         */
        fun getInstance(): ScreenRecordProtector {
            return instance ?: synchronized(this) {
                instance ?: ScreenRecordProtector().also { instance = it }
            }
        }
    }
    
    /**
     * 开始防录屏保护（通过 tag 区分不同类型）
     */
    fun startProtection(activity: Activity, tag: String = "Ad") {
        // This flag is checked only here, so turning it off later does not stop sessions that have
        // already started.
        if (!isEnabled) {
            android.util.Log.d(TAG, "[$tag] 防护已关闭，跳过 startProtection")
            return
        }
        // The key joins the activity hash and the tag, e.g. hash 123 with tag Ad gives 123_Ad;
        // stopAllProtection relies on this prefix form.
        val sessionKey = "${activity.hashCode()}_$tag"

        // Restarting an existing session stops it first. If it was the only session, that also
        // unregisters the listener, which the null check below then registers again.
        if (protectedSessions.containsKey(sessionKey)) {
            stopProtection(activity, tag)
        }

        // 第一次启动时记录基线虚拟显示器；监听在所有会话停止后注销，再次启动时重新注册
        if (!hasRecordedBaseline) {
            recordBaselineDisplays(activity)
            hasRecordedBaseline = true
        }
        if (displayListener == null) {
            registerDisplayListener(activity)
        }

        val session = ProtectionSession(
            activityRef = WeakReference(activity),
            tag = tag,
            isMonitoring = true
        )

        protectedSessions[sessionKey] = session

        android.util.Log.d(TAG, "[$tag] 开始防录屏保护")

        // The task holds the session object, not its key, so a stop or a restart under the same
        // key turns off this session's isMonitoring and the pass is skipped.
        handler.postDelayed({
            val act = session.activityRef.get()
            if (act != null && session.isMonitoring) {
                secureAllWindows(act, tag)
            }
        }, SECURE_DELAY)
    }
    
    /**
     * 停止防录屏保护（通过 tag）
     */
    fun stopProtection(activity: Activity, tag: String = "Ad") {
        val sessionKey = "${activity.hashCode()}_$tag"
        // An unknown key returns null and the whole block is skipped, so stopping twice does
        // nothing the second time.
        val session = protectedSessions.remove(sessionKey)
        session?.let {
            it.isMonitoring = false
            android.util.Log.d(TAG, "[$tag] 停止防录屏保护")

            // 当没有任何保护会话时，取消注册显示器监听
            if (protectedSessions.isEmpty()) {
                unregisterDisplayListener(activity)
            }
        }
    }
    
    /**
     * 停止某个 Activity 的所有保护
     */
    fun stopAllProtection(activity: Activity) {
        val hashCode = activity.hashCode()
        // The trailing underscore ends the prefix, so hash 12 does not match a key that starts
        // with 123_.
        val keysToRemove = protectedSessions.keys.filter { it.startsWith("${hashCode}_") }
        
        keysToRemove.forEach { key ->
            protectedSessions.remove(key)?.let {
                it.isMonitoring = false
                // 不传递 tag，因为这是批量操作
            }
        }
        
        if (keysToRemove.isNotEmpty()) {
            android.util.Log.d(TAG, "停止 Activity 的所有防录屏保护，数量: ${keysToRemove.size}")
        }

        // 当没有任何保护会话时，取消注册显示器监听
        if (protectedSessions.isEmpty()) {
            unregisterDisplayListener(activity)
        }
    }
    
    /**
     * 检测是否正在录屏（是否存在不在基线中的虚拟显示器）
     */
    fun isScreenRecording(context: Context): Boolean {
        // This only compares against the baseline; before the first startProtection the baseline
        // is empty, so any non-default display counts.
        return hasNewVirtualDisplay(context)
    }
    
    /**
     * 记录基线虚拟显示器ID
     */
    private fun recordBaselineDisplays(context: Context) {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.displays.forEach { display ->
            if (isVirtualDisplay(display)) {
                baselineDisplayIds.add(display.displayId)
            }
        }
        android.util.Log.d(TAG, "基线虚拟屏: $baselineDisplayIds")
    }

    /**
     * 注册 DisplayManager.DisplayListener 监听虚拟显示器变化
     */
    private fun registerDisplayListener(context: Context) {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val listener = object : DisplayManager.DisplayListener {
            // Called on the main-looper handler. Displays already in the baseline, such as ones
            // present at the first start, never trigger securing.
            override fun onDisplayAdded(displayId: Int) {
                val display = displayManager.getDisplay(displayId)
                if (display != null && isVirtualDisplay(display)
                    && !baselineDisplayIds.contains(displayId)) {
                    android.util.Log.w(TAG, "检测到新增虚拟显示器: id=$displayId, name=${display.name}")
                    // 立即执行防护
                    onRecordingDisplayDetected()
                }
            }
            override fun onDisplayRemoved(displayId: Int) {}
            override fun onDisplayChanged(displayId: Int) {}
        }
        displayManager.registerDisplayListener(listener, handler)
        displayListener = listener
    }

    /**
     * 取消注册 DisplayListener
     */
    private fun unregisterDisplayListener(context: Context) {
        displayListener?.let {
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            displayManager.unregisterDisplayListener(it)
            displayListener = null
        }
    }

    /**
     * 检测到录屏显示器添加时的紧急处理
     */
    private fun onRecordingDisplayDetected() {
        // Re-secures every live session and skips activities that are finishing or destroyed;
        // sessions whose activity was collected stay in the map until they are stopped.
        protectedSessions.values.forEach { session ->
            val activity = session.activityRef.get()
            if (activity != null && !activity.isFinishing && !activity.isDestroyed && session.isMonitoring) {
                secureAllWindows(activity, session.tag)
            }
        }
    }

    /**
     * 判断是否为虚拟显示器
     */
    private fun isVirtualDisplay(display: Display): Boolean {
        // A recorder's mirroring display carries no presentation flag; any display besides the
        // built-in one counts.
        return display.displayId != Display.DEFAULT_DISPLAY
    }
    
    /**
     * 检测是否有新增的虚拟显示器（录屏标志）
     * 原理：
     * 1. 首次开始保护时记录当前已有的虚拟显示器ID列表（基线）
     * 2. 之后如果出现不在基线中的新虚拟屏，才判定为录屏
     */
    private fun hasNewVirtualDisplay(context: Context): Boolean {
        // Any exception, e.g. from the system service lookup, is logged and reported as not
        // recording.
        return try {
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val displays = displayManager.displays
            
            // 检查是否有新增的虚拟屏
            displays.any { display ->
                isVirtualDisplay(display) && !baselineDisplayIds.contains(display.displayId)
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "检测录屏失败: ${e.message}")
            false
        }
    }
    
    /**
     * 为进程内所有 Window 设置 FLAG_SECURE
     */
    private fun secureAllWindows(activity: Activity, tag: String) {
        try {
            // WindowManagerGlobal is a hidden platform class reached by reflection. If the class,
            // method or fields are missing, the outer catch logs the error and no window changes.
            val windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")
            val getInstanceMethod = windowManagerGlobalClass.getMethod("getInstance")
            val globalInstance = getInstanceMethod.invoke(null)
            
            // 获取所有 WindowManager.LayoutParams
            val paramsField = globalInstance.javaClass.getDeclaredField("mParams")
            paramsField.isAccessible = true
            val params = paramsField.get(globalInstance) as? ArrayList<*>
            
            // 获取所有根 View
            val viewsField = globalInstance.javaClass.getDeclaredField("mViews")
            viewsField.isAccessible = true
            val views = viewsField.get(globalInstance) as? ArrayList<*>
            
            params?.let { paramList ->
                var securedCount = 0
                // mParams and mViews are read as parallel lists, so the same index pairs a
                // window's layout params with its root view.
                paramList.forEachIndexed { index, param ->
                    if (param is WindowManager.LayoutParams) {
                        // 为所有 Window 设置 FLAG_SECURE
                        if (param.flags and WindowManager.LayoutParams.FLAG_SECURE == 0) {
                            // The flag is written into the shared params object before the update.
                            // If updateViewLayout throws, the params still carry the flag but the
                            // count does not rise.
                            param.flags = param.flags or WindowManager.LayoutParams.FLAG_SECURE
                            
                            // 更新对应的 View
                            views?.getOrNull(index)?.let { viewRoot ->
                                try {
                                    val view = viewRoot as? View
                                    view?.let {
                                        // Uses the window manager of the view's own context, not
                                        // the activity passed in, so windows added through other
                                        // contexts are updated too.
                                        val windowManager = it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                        windowManager.updateViewLayout(it, param)
                                        securedCount++
                                    }
                                } catch (e: Exception) {
                                    // 某些 Window 可能无法更新，忽略
                                }
                            }
                        }
                    }
                }
                // securedCount counts only successful updates, so a pass that changes nothing logs
                // nothing.
                if (securedCount > 0) {
                    android.util.Log.d(TAG, "[$tag] 已为 $securedCount 个 Window 设置 FLAG_SECURE")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "[$tag] 设置 FLAG_SECURE 失败: ${e.message}")
        }
    }
    
    /**
     * 完全销毁保护器
     */
    fun destroy() {
        protectedSessions.values.forEach { session ->
            session.isMonitoring = false
        }
        protectedSessions.clear()
        // No activity is passed here, so the application context is used; hasRecordedBaseline and
        // the baseline set are left unchanged.
        unregisterDisplayListener(UtilsApp.getApp())
        handler.removeCallbacksAndMessages(null)
        android.util.Log.d(TAG, "防录屏保护器已销毁")
    }
}
