/*
 * Tracks the app's live activities and reports app and device details, once init has stored the
 * Application and registered lifecycle callbacks. The callbacks keep sActivityList in creation
 * order: activities are appended when created and removed when destroyed. Navigation helpers such
 * as getTopActivity, back, finishAll and closeActivity read that list. The device helpers read
 * Build, Settings.Secure and network interfaces directly. getAndroidId also caches its result in a
 * field.
 */
package com.selvoto.base.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.util.Collections
import java.util.LinkedList
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object UtilsApp {
    /**
     * Holds weak references, oldest first, so tracking never keeps a finished activity alive;
     * entries whose referent is gone stay until removeActivity prunes them.
     */
    private val sActivityList = LinkedList<WeakReference<Activity>>()
    private lateinit var sApplication: Application
    private lateinit var context: WeakReference<Context>
    /**
     * Must run before any other call: getApp and getContext throw until it has run, and only
     * activities created after it are tracked.
     */
    @SuppressLint("HardwareIds")
    fun init(app: Application) {
        sApplication = app
        app.registerActivityLifecycleCallbacks(mCallbacks)
        context = WeakReference(sApplication.applicationContext)
    }

    @SuppressLint("HardwareIds")
    fun getApp(): Application {
        if (::sApplication.isInitialized) return sApplication
        throw NullPointerException("You should initialize UtilsApp first.")
    }

    fun getContext(): Context {
        // Throws when init has not run or when the weakly held application context has been
        // cleared.
        if (::context.isInitialized) {
            val currentContext = context.get()
            if (currentContext != null) {
                return currentContext
            }
        }
        throw NullPointerException("You should initialize UtilsApp first.")
    }

    fun getActivityList(): List<WeakReference<Activity>> {
        // Returns a reversed copy, newest first; changing it does not change the tracked list.
        return sActivityList.reversed()
    }

    fun getVersionName(): String? {
        return try {
            val packageManager = getApp().packageManager
            val packageInfo = packageManager.getPackageInfo(getApp().packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    fun getVersionCode(): String {
        var versionCode = 0L
        try {
            // Get the package info
            val pi = getApp().packageManager.getPackageInfo(getApp().packageName, 0)
            //获取app版本号  // Extract app versionCode
            val android9P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            // On API 28 and up the long version code is used, below that the int field; if the
            // lookup fails, "0" is returned.
            if (android9P) versionCode = pi.longVersionCode else versionCode = pi.versionCode.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode.toString()
    }

    fun getSystemModel(): String {
        return Build.MODEL
    }

    fun isTopActivity(activity: Activity): Boolean {
        // Uses equality against the newest tracked activity, so it checks creation order, not
        // which activity is resumed.
        return activity == getTopActivity()
    }

    /**
     * 获取当前最顶层的 Activity
     * Gets the current top-level activity
     * 从 Activity 栈中获取最后一个 Activity（最顶层的）
     * 
     * @return Activity 如果存在顶层 Activity，否则返回 null
     * @return Activity if a top Activity exists, otherwise returns null
     */
    fun getTopActivity(): Activity? {
        // The last entry is the most recently created activity still tracked; if its reference has
        // been cleared this returns null even when older activities are alive.
        val topWeakRef = sActivityList.lastOrNull()
        val topActivity = topWeakRef?.get()
        if (topActivity != null) {
            AdLogger.d("UtilsApp", "TopActivity: ${topActivity.javaClass.name}")
        } else {
            AdLogger.w("UtilsApp", "TopActivity is null, activity list is empty")
        }
        return topActivity
    }

    /**
     * 获取当前最顶层的 Activity，如果不存在则抛出异常
     * Gets the current top-level activity, or throws if none is available
     * 
     * @return 顶层 Activity
     * @return the top Activity
     * @throws NullPointerException 如果没有可用的 Activity / if no Activity is available
     */
    fun getTopActivitySafe(): Activity {
        val topActivity = getTopActivity()
        if (topActivity != null) {
            return topActivity
        }
        
        AdLogger.w("UtilsApp", "Using application context as fallback")
        // 如果找不到顶层 Activity，再次从 Activity 列表中取最后一个
        val anyActivity = sActivityList.lastOrNull()?.get()
        if (anyActivity != null) {
            return anyActivity
        }
        
        throw NullPointerException("No Activity available. Please initialize UtilsApp and ensure Activity is created.")
    }

    fun back() {
        val topActivity = getTopActivity()
        topActivity?.finish()
    }

    fun finishAll() {
        // Calling finish only starts destruction; entries are removed later in
        // onActivityDestroyed, so the list does not shrink while this loop indexes it.
        for (i in 0 until sActivityList.size) {
            sActivityList[i].get()?.finish()
        }
    }

    fun removeActivity(activity: Activity) {
        val iterator = sActivityList.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            val current = weakRef.get()
            // Also drops entries whose activity has been collected, so each call prunes stale
            // references.
            if (current == null || current == activity) {
                iterator.remove()
            }
        }
    }

    /**
     * 关闭指定类型的 Activity
     * Closes the specified type of activity.
     *
     * @param activityClass 要关闭的 Activity 的类
     */
    fun closeActivity(activityClass: Class<out Activity>) {
        val iterator = sActivityList.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            // Compares the exact runtime class, so subclasses do not match; only the oldest
            // matching activity is finished.
            if (weakRef.get()?.javaClass == activityClass) {
                weakRef.get()?.finish()
                break
            }
        }
    }

    fun finishToMain(activityName: String) {
        val iterator = sActivityList.iterator()
        while (iterator.hasNext()) {
            val weakRef = iterator.next()
            AdLogger.d("UtilsApp","Activity: ${weakRef.get()!!.localClassName}")
            // Uses a substring match, so "Main" keeps both "MainActivity" and "ui.MainActivity"
            // and finishes every other tracked activity.
            if (!weakRef.get()!!.localClassName.contains(activityName)) {
                weakRef.get()?.finish()
            }
        }

    }

    /**
     * Returns true if any tracked activity's localClassName contains activityName, and false when
     * the list is empty.
     */
    fun isMainActivityNot(activityName: String): Boolean {
        var isMainActivityNot = false
        val iterator = sActivityList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().get()!!.localClassName.contains(activityName)) {
                isMainActivityNot = true
            }
        }
        return isMainActivityNot
    }


    private val mCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // Adding on create keeps the list in creation order, which getTopActivity relies on.
            sActivityList.add(WeakReference(activity))
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Removal on destroy keeps the list limited to activities that have not been
            // destroyed.
            removeActivity(activity)
        }
    }

    /**
     * Starts empty so the first getAndroidId call does the full lookup; after that the cached
     * value is returned.
     */
    private var androidId: String? = ""

    // Unique device identifier (Android ID)

    fun getAndroidId(context: Context = getContext()): String {
        // Tries the cached field first, then AppMkHelper.decodeString under the "ANDROID_ID" key,
        // then Settings.Secure.
        if (androidId.isNullOrEmpty()) {
            androidId = AppMkHelper.decodeString("ANDROID_ID")
            if (androidId.isNullOrEmpty()) {
                androidId = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                if (androidId.isNullOrEmpty()) {
                    // Fallback to a default value if Android ID is not available
                    androidId = "default_value"
                } else {
                    // Only a real system value is passed to encode; "default_value" is kept in the
                    // field for this process but is not stored.
                    AppMkHelper.encode("ANDROID_ID", androidId)
                }
            }
        }
        AdLogger.d("UtilsApp","androidId=$androidId")
        // Every branch above leaves a non-empty value, so the assertion holds here.
        return androidId!!
    }

    // MAC address

    fun getMacAddress(): String {
        try {
            val networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in networkInterfaces) {
                // Only the wlan0 or eth0 interfaces are considered
                if (ni.name.equals("wlan0", ignoreCase = true) || ni.name.equals("eth0", ignoreCase = true)) {
                    val mac = ni.hardwareAddress
                    if (mac == null) {
                        return "02:00:00:00:00:00" // Default MAC address if none found
                    }
                    val sb = StringBuilder()
                    for (b in mac) {
                        // %02X prints a negative byte as its unsigned two-digit value, so bytes
                        // 0x0A and 0xAB give "0A:AB:" before the trailing colon is removed.
                        sb.append(String.format("%02X:", b))
                    }
                    // A zero-length hardware address gives an empty StringBuilder, so an empty
                    // string is returned rather than the default.
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(sb.length - 1) // Remove the trailing colon
                    }
                    return sb.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "02:00:00:00:00:00" // Default MAC address if none found
    }

    // Operating system name

    fun getOSName(): String {
        return "Android"
    }

    // Operating system version

    fun getOSVersion(): String {
        return Build.VERSION.RELEASE ?: "Unknown"
    }

    // Device name

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // Prevents repeating the maker: manufacturer "acme" with model "acme X1" gives "Acme X1",
        // while model "X1" gives "Acme X1" through the second branch.
        return if (model.lowercase(Locale.ROOT).startsWith(manufacturer.lowercase(Locale.ROOT))) {
            capitalize(model)
        } else {
            "${capitalize(manufacturer)} $model"
        }
    }


    /**
     * Uppercases only the first character and leaves the rest as it is; null or empty input gives
     * "".
     */
    private fun capitalize(s: String?): String {
        if (s.isNullOrEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            first.uppercaseChar() + s.substring(1)
        }
    }

    fun getDeviceModel(): String {
        return Build.MODEL ?: "Unknown"
    }
}
