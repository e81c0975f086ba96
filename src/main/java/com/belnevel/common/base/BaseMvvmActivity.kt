/*
 * Gives activities a ViewBinding and ViewModel picked from the subclass's type arguments, a
 * loading tip dialog, keyboard hiding on outside taps, and a shared inactivity timer that ends in
 * an interstitial ad. onCreate adds the activity to a shared set and hooks an app-status listener.
 * Touches and user interaction reset the shared timer, onResume starts it and onPause stops it.
 * When the timer fires, the most recently registered activity gets onInactivityReached. Returning
 * from background runs a splash-then-interstitial chain with the timer stopped, and two flags keep
 * onResume and the timeout handler out of the way until the chain ends.
 */
package com.belnevel.common.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBaseDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.SplashCallback
import com.selvoto.base.ad.TTInterstitialAdManager
import com.selvoto.base.ad.TTMediationSplashAdManager
import com.selvoto.base.ad.showInterstitial
import com.selvoto.base.ad.showSplash
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.util.LinkedHashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.utils.ScreenUtils

/**
 * The binding is created only when VB is the first type argument on the direct superclass
 * declaration, because onCreate reads actualTypeArguments[0] by reflection; otherwise mBinding
 * stays uninitialized and reading it throws.
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Assigned in onCreate before initView runs, so initView and later callbacks can read it.
     */
    lateinit var mBinding: VB
        protected set
    protected lateinit var viewModel: VM
    /**
     * Held weakly so this field does not keep the dialog alive; showDialog replaces it, and
     * dismissDialog and onDestroy clear it.
     */
    private var dialogWeakReference: WeakReference<QMUIBaseDialog>? = null

    fun enableScreenshot() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
    /**
     * Adding FLAG_SECURE blocks screenshots and screen recording of this window; enableScreenshot
     * clears the flag again.
     */
    fun disableScreenshot() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Each instance adds its own copy of this listener in onCreate and removes it in onDestroy, so
     * the activity equality check below decides which instance reacts.
     */
    private val appStatusListener = object : BaseApplication.Companion.AppStatusListener {
        override fun onBackToForeground(activity: Activity, backgroundDuration: Long) {
            // 防重复触发：只有本页是当前 Activity 才执行
            if (this@BaseMvvmActivity == activity) {
                Log.d("BaseMvvmActivity", "从后台返回前台，后台时长: $backgroundDuration ms")

                // 安全关闭所有 Fragment 弹窗
              
                val fragments = supportFragmentManager.fragments
                // dismissAllowingStateLoss does not throw when state was already saved, which can
                // be the case after the app was in the background.
                fragments.filterIsInstance<DialogFragment>().forEach { dialogFragment ->
                    // 只对页面当前 FragmentManager 内的弹窗执行
                    dialogFragment.dismissAllowingStateLoss()
                }
                // Runs the queued dismissals now, so the dialogs are gone before any ad is
                // requested.
                supportFragmentManager.executePendingTransactions() // 确保销毁生效

                // 优先级广告逻辑
                if (TTMediationSplashAdManager.getInstance().isShowing) {
                    Log.d("BaseMvvmActivity", "开屏广告正在展示中，跳过本次广告链")
                    return
                }
                if (TTInterstitialAdManager.getInstance().isAdShowing()) {
                    Log.d("BaseMvvmActivity", "插屏广告正在展示中，跳过本次广告链")
                    return
                }

                // The first flag makes the following onResume skip starting the timer, and the
                // second stops onInactivityReached from showing its own interstitial; stopping the
                // timer keeps it from firing mid-chain.
                isBackFromBackground = true
                isForegroundAdChainRunning = true
                stopGlobalInactivity()

                // Checked before each ad step because ad callbacks can arrive after the activity
                // has started finishing.
                fun isAlive(): Boolean = !isFinishing && !isDestroyed
                // Exit point of the chain: clears the running flag and restarts the shared timer;
                // each close, skip and failure callback below calls it.
                fun startTimer() {
                    isForegroundAdChainRunning = false
                    startGlobalInactivity()
                }

                if (isAlive()) {
                    // The splash goes first; whether it fails or closes, an interstitial is
                    // requested next.
                    this@BaseMvvmActivity.showSplash(
                        callback = object : SplashCallback {
                            override fun onAdFail(
                                code: Int,
                                message: String
                            ) {
                                if (!isAlive()) {
                                    startTimer()
                                    return
                                }
                                this@BaseMvvmActivity.showInterstitial(
                                    callback = object : InterstitialCallback {
                                        override fun onAdClose() {
                                            startTimer()
                                        }

                                        override fun onAdSkip() {
                                            startTimer()
                                        }

                                        override fun onAdFail(
                                            code: Int,
                                            message: String
                                        ) {
                                            startTimer()
                                        }

                                        // Showing an ad does not end the chain; the timer waits
                                        // for close, skip or failure.
                                        override fun onAdShow() {}
                                    })
                            }

                            override fun onAdClose() {
                                if (!isAlive()) {
                                    startTimer()
                                    return
                                }
                                this@BaseMvvmActivity.showInterstitial(
                                    callback = object : InterstitialCallback {
                                        override fun onAdClose() {
                                            startTimer()
                                        }

                                        override fun onAdSkip() {
                                            startTimer()
                                        }

                                        override fun onAdFail(
                                            code: Int,
                                            message: String
                                        ) {
                                            startTimer()
                                        }

                                        override fun onAdShow() {}
                                    })
                            }
                        })
                }
            }
        }
        // Clearing the flag here means a resume that is not preceded by onBackToForeground starts
        // the timer normally.
        override fun onGoToBackground() {
            Log.d("BaseMvvmActivity", "进入后台")
            isBackFromBackground = false
        }

        override fun onFirstLaunch(activity: Activity) {
        }
    }


    /**
     * Order matters: the ViewModel and binding are set before initView and observeViewModel, so
     * subclasses can use both in those hooks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register(this)
        BaseApplication.addAppStatusListener(appStatusListener)
        // AutoSize scales layouts against a 375 by 812 dp design size, and the system font scale
        // is ignored.
        AutoSizeConfig.getInstance()
            .setDesignWidthInDp(375)
            .setDesignHeightInDp(812)
            .setExcludeFontScale(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // ViewModelProvider returns the existing ViewModel for this activity across configuration
        // changes instead of creating a new one.
        viewModel = ViewModelProvider(this).get(getViewModelClass())

        // 通过反射调用泛型参数 VB 的 inflate 方法创建 ViewBinding
        (javaClass.genericSuperclass as? ParameterizedType)?.let {
            val clazz = (it.actualTypeArguments[0] as Class<VB>)
            // Looks up the generated static inflate(LayoutInflater); it is invoked with a null
            // receiver because it is static.
            val inflate = clazz.getMethod("inflate", LayoutInflater::class.java)
            inflate.invoke(null, layoutInflater).let { binding ->
                mBinding = binding as VB
                setContentView(mBinding.root)
            }
        }

        initView(savedInstanceState)
        observeViewModel()
    }
    /**
     * Set to false in a subclass to keep the keyboard open when the user taps outside the focused
     * EditText.
     */
    var enableHideSoftInput: Boolean = true
    private var isForegroundAdChainRunning = false
    private var isBackFromBackground = false
    /**
     * Runs from the timer's main-looper callback for the last registered activity. The timer is
     * not reposted here, so it runs again only after a touch, an interaction or a resume.
     */
    open fun onInactivityReached() {
        if (isForegroundAdChainRunning) {
            // 前台广告链正在运行，本次不执行插屏广告
            return
        }
        Log.d("Inactivity", "Inactivity reached in ${javaClass.simpleName}")
        showInterstitial(callback = object : InterstitialCallback {})
    }

    /**
     * onUserInteraction also covers key and trackball events, which dispatchTouchEvent does not
     * see.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        resetGlobalInactivity()
    }
    protected abstract fun getViewModelClass(): Class<VM>
    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun observeViewModel()

    /**
     * The timer restarts on every resume except the one right after a background return, where the
     * ad chain restarts it through startTimer.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if (isBackFromBackground) {
            isBackFromBackground = false
            return
        }
        startGlobalInactivity()
    }
    /**
     * Stopping on pause keeps the shared timer from firing while the app is in the background; the
     * next resumed activity starts it again.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        stopGlobalInactivity()
    }

    /**
     * The dismissal runs in a coroutine tied to this activity's lifecycle, so it is cancelled if
     * the activity is destroyed first; onDestroy dismisses the dialog directly.
     */
    open fun dismissDialog() {
        lifecycleScope.launch {
            dialogWeakReference?.let { weakRef ->
                val dialog: QMUIBaseDialog? = weakRef.get()
                dialog?.dismiss()
                weakRef.clear()
                dialogWeakReference = null
            }
        }
    }

    /**
     * Replaces any current dialog with a loading tip; isCancel only controls whether a touch
     * outside the dialog cancels it.
     */
    open fun showDialog(str: String = "", isCancel: Boolean = false) {
        if (!isFinishing) {
            lifecycleScope.launch(Dispatchers.Main) {


                dismissDialog()
                val builder =
                    QMUITipDialog.Builder(this@BaseMvvmActivity)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) // 正在加载类型
                val tipDialog = builder.setTipWord(str).create()
                tipDialog.setCanceledOnTouchOutside(isCancel)
                // The local tipDialog still holds a strong reference, so get() cannot return null
                // before show is called.
                dialogWeakReference =
                    WeakReference<QMUIBaseDialog>(tipDialog)
                dialogWeakReference?.let {
                    val dialog: QMUIBaseDialog? = it.get()
                    dialog!!.show()
                }
            }
        }
    }

    /**
     * Subclass hook; the default returns null, meaning no EditText.
     */
    open fun needHideCursor(): EditText? {
        return null
    }

    /**
     * Reads the framework dimen by name; getIdentifier returns 0 when the resource is absent, and
     * in that case the method returns 0 instead of throwing.
     */
    open fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    companion object {
        /**
         * Insertion order lets lastOrNull pick the most recently registered activity that has not
         * yet been destroyed.
         */
        private val activeActivities = LinkedHashSet<BaseMvvmActivity<*, *>>()
        const val REQUEST_ADMIN = 1001
        fun register(activity: BaseMvvmActivity<*, *>) {
            activeActivities.add(activity)
        }

        fun unregister(activity: BaseMvvmActivity<*, *>) {
            activeActivities.remove(activity)
        }

        private const val DEFAULT_TIMEOUT = 15000L
        /**
         * Static state shared by all activities; the start, reset and stop helpers do nothing
         * until initGlobalInactivity creates inactivityTimer.
         */
        private var onInactiveCallback: (() -> Unit)? = null
        private var initialized = false

        /**
         * A repeat call keeps the existing timer, replaces the callback and timeout, and restarts
         * it. With the default 15000 ms, 15 s without a reset runs the callback and then
         * notifyAllInactive.
         */
        fun initGlobalInactivity(
            timeoutMillis: Long = DEFAULT_TIMEOUT,
            onInactive: (() -> Unit)? = null
        ) {
            onInactiveCallback = onInactive

            if (inactivityTimer == null) {
                // The lambda reads onInactiveCallback when the timer fires, so a callback set by a
                // later call is used without rebuilding the timer.
                inactivityTimer = InactivityTimer(timeoutMillis) {
                    onInactiveCallback?.invoke()
                    notifyAllInactive()
                }
                inactivityTimer?.start()
            } else {
                inactivityTimer?.updateTimeout(timeoutMillis)
                inactivityTimer?.start()
            }
            initialized = true
        }

        fun resetGlobalInactivity() {
            inactivityTimer?.reset()
        }

        fun startGlobalInactivity() {
            inactivityTimer?.start()
        }

        fun stopGlobalInactivity() {
            inactivityTimer?.stop()
        }

        private fun notifyAllInactive() {
            // Only notify the top/current activity
            activeActivities.lastOrNull()?.onInactivityReached()
        }

        /**
         * Runnables are posted to the main looper, so onInactive runs on the main thread whichever
         * thread calls start.
         */
        private class InactivityTimer(
            private var timeout: Long,
            private val onInactive: () -> Unit
        ) {
            private val handler = Handler(Looper.getMainLooper())
            private val timeoutRunnable = Runnable { onInactive() }

            /**
             * start and reset both remove the pending runnable before posting, so at most one
             * timeout is pending and the delay counts from the latest call.
             */
            @Synchronized
            fun start() {
                stop()
                handler.postDelayed(timeoutRunnable, timeout)
            }

            @Synchronized
            fun reset() {
                stop()
                handler.postDelayed(timeoutRunnable, timeout)
            }

            @Synchronized
            fun stop() {
                handler.removeCallbacks(timeoutRunnable)
            }

            /**
             * The new value applies from the next start or reset; a runnable already posted keeps
             * its old delay.
             */
            fun updateTimeout(newTimeout: Long) {
                timeout = newTimeout
            }
        }


        private var inactivityTimer: InactivityTimer? = null

    }

    /**
     * Overwrites AutoSize's stored screen size with the size measured now.
     */
    fun setScreenWidthHeight() {
        val screenSize = ScreenUtils.getScreenSize(applicationContext)
        val width = screenSize[0]
        val height = screenSize[1]
        // screenSize[0] 为屏幕宽，screenSize[1] 为屏幕高
        AutoSizeConfig.getInstance().screenWidth = width
        AutoSizeConfig.getInstance().screenHeight = height
    }

    /**
     * Every touch resets the timer before dispatch. On ACTION_DOWN outside the focused EditText
     * the keyboard is hidden, and the event is still passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        resetGlobalInactivity()
        if (enableHideSoftInput) {
            ev?.let {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (isShouldHideKeyBord(v, it)) {
                        hideSoftInput(v?.windowToken)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 点击位置在当前获得焦点的输入框之外时返回 true
    private fun isShouldHideKeyBord(v: View?, event: MotionEvent): Boolean {
        // Strict comparisons treat a touch on the border as outside. For example, with left 20 and
        // width 300, x = 20 or x = 320 returns true. When the focused view is not an EditText, the
        // method returns false.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    private fun hideSoftInput(token: IBinder?) {
        token?.let {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown forcibly.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Unregistering removes this activity from the set, so the timer can no longer target it. The
     * listener is detached and any loading dialog still showing is dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        BaseApplication.removeAppStatusListener(appStatusListener)
        dialogWeakReference?.let { weakRef ->
            val dialog = weakRef.get()
            dialog?.dismiss()
            weakRef.clear()
        }
        
    }
}
