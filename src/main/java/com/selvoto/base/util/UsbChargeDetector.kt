/*
 * Reads battery and USB state from sticky system broadcasts and the battery service, and turns
 * them into charge flags, a charge type, a level percentage, current and power. Most getters take
 * a fresh sticky ACTION_BATTERY_CHANGED snapshot through getBatteryStatus, so combined results
 * such as getChargeInfo are built from several separate reads. isUsbCharging checks the USB_STATE
 * broadcast first and falls back on getChargeType. registerChargeListener stores one receiver in
 * chargeReceiver, which unregisterChargeListener later removes, so the two calls are meant to be
 * used as a pair.
 */
package com.selvoto.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log

/**
 * USB 充电检测器
 * 检测 Android 设备是否通过 USB 充电连接
 */
class UsbChargeDetector(private val context: Context) {

    companion object {
        private const val TAG = "UsbChargeDetector"
    }

    /** 充电状态变化监听器 */
    fun interface ChargeListener {
        fun onChargeStateChanged(isCharging: Boolean, chargeType: ChargeType, batteryLevel: Int)
    }

    /** 充电类型 */
    enum class ChargeType {
        NONE,       // 未充电
        USB,        // USB 充电
        AC,         // 交流电充电（充电器）
        WIRELESS,   // 无线充电
        UNKNOWN     // 未知
    }

    /** 充电信息 */
    data class ChargeInfo(
        val isCharging: Boolean,           // 是否正在充电
        val chargeType: ChargeType,         // 充电类型
        val batteryLevel: Int,              // 电池电量 (0-100)
        val chargeCurrent: Int,             // 充电电流 (μA)
        val chargePower: Float,             // 充电功率 (W)
        val isFastCharging: Boolean         // 是否快充
    ) {
        /**
         * Integer division turns microamps into milliamps, so 1,500,000 becomes 1500 and the -1
         * sentinel becomes 0. Power is shown with two decimals.
         */
        override fun toString() = """
            充电信息:
            - 是否充电: $isCharging
            - 充电类型: $chargeType
            - 电量: $batteryLevel%
            - 充电电流: ${chargeCurrent / 1000} mA
            - 充电功率: ${"%.2f".format(chargePower)} W
            - 是否快充: $isFastCharging
        """.trimIndent()
    }

    private var chargeReceiver: BroadcastReceiver? = null
    private var chargeListener: ChargeListener? = null

    /**
     * 检测设备是否正在充电
     */
    fun isCharging(): Boolean {
        val status = getBatteryStatus()
        // A missing extra yields -1, which matches neither status, so an empty snapshot reads as
        // not charging. A full battery counts as charging.
        val status_value = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return status_value == BatteryManager.BATTERY_STATUS_CHARGING ||
                status_value == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * 检测是否通过 USB 充电
     * 方式1: 通过 USB_STATE 广播检测物理连接
     * 方式2: 通过充电类型判断（USB 或交流电充电）
     */
    fun isUsbCharging(): Boolean {
        // 方式1: 直接检测 USB 物理连接
        if (checkUsbPhysicalConnection()) {
            Log.d(TAG, "USB 连接: true (物理连接)")
            return true
        }

        // 方式2: 通过充电类型判断
        val chargeType = getChargeType()
        // Only these two types return true. WIRELESS, UNKNOWN and NONE fall through to false.
        if (chargeType == ChargeType.USB || chargeType == ChargeType.AC) {
            Log.d(TAG, "USB 连接: true (充电中, type=$chargeType)")
            return true
        }

        Log.d(TAG, "USB 连接: false")
        return false
    }

    /**
     * 检测 USB 物理连接状态
     * 使用 USB_STATE 粘性广播检测
     */
    private fun checkUsbPhysicalConnection(): Boolean {
        return try {
            // Passing a null receiver only returns the last sticky USB_STATE broadcast, or null if
            // none was sent, and the next line maps null to false.
            val intent = context.registerReceiver(
                null,
                IntentFilter("android.hardware.usb.action.USB_STATE")
            )

            val connected = intent?.getBooleanExtra("connected", false) ?: false
            Log.d(TAG, "USB_STATE: connected=$connected")
            connected
        } catch (e: Exception) {
            Log.e(TAG, "检测 USB 物理连接失败: ${e.message}")
            false
        }
    }

    /**
     * 获取充电类型
     */
    fun getChargeType(): ChargeType {
        // Returns NONE before the plug mask is read, so a device that is plugged in but reports
        // neither charging nor full is NONE.
        if (!isCharging()) return ChargeType.NONE

        val status = getBatteryStatus()
        val pluggedType = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)

        // The mask is tested in the order USB, AC, wireless, so when several bits are set USB
        // wins. A zero mask falls through to UNKNOWN.
        return when {
            pluggedType and BatteryManager.BATTERY_PLUGGED_USB != 0 -> {
                Log.d(TAG, "USB 充电 (raw=$pluggedType)")
                ChargeType.USB
            }
            pluggedType and BatteryManager.BATTERY_PLUGGED_AC != 0 -> {
                Log.d(TAG, "交流电充电 (raw=$pluggedType)")
                ChargeType.AC
            }
            pluggedType and BatteryManager.BATTERY_PLUGGED_WIRELESS != 0 -> {
                Log.d(TAG, "无线充电 (raw=$pluggedType)")
                ChargeType.WIRELESS
            }
            else -> {
                Log.d(TAG, "未知充电方式 (raw=$pluggedType)")
                ChargeType.UNKNOWN
            }
        }
    }

    /**
     * 获取电池电量
     */
    fun getBatteryLevel(): Int {
        val status = getBatteryStatus()
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // Scales the raw level to a percentage. For example, level 37 with scale 50 gives 3700 /
        // 50.0 = 74. If either extra is missing the result is -1.
        return if (level == -1 || scale == -1) {
            -1
        } else {
            (level * 100 / scale.toFloat()).toInt()
        }
    }

    /**
     * 获取充电电流 (μA)
     */
    fun getChargeCurrent(): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return batteryManager?.let {
            // Returns -1 when the battery service is unavailable.
            it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
        } ?: -1
    }

    /**
     * 计算充电功率 (W)
     */
    fun getChargePower(): Float {
        val status = getBatteryStatus()
        val voltage = status.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val current = batteryManager?.let {
            it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
        } ?: 0

        // Voltage is in millivolts and current in microamps. For example, 5000 mV and 2,000,000 µA
        // give 5.0 × 2.0 = 10 W. A zero or negative reading gives -1.
        return if (voltage > 0 && current > 0) {
            // 功率 = 电压(V) × 电流(A)
            (voltage / 1000.0f) * (current / 1000000.0f)
        } else {
            -1.0f
        }
    }

    /**
     * 检测是否为快充
     */
    fun isFastCharging(): Boolean {
        // Reads power again on its own. Both the -1 sentinel and exactly 10 W count as not fast.
        val power = getChargePower()
        // 功率超过 10W 视为快充
        return power > 10.0f
    }

    /**
     * 获取完整充电信息
     */
    fun getChargeInfo(): ChargeInfo {
        // Each argument does its own reads, so the fields can come from slightly different
        // moments.
        return ChargeInfo(
            isCharging = isCharging(),
            chargeType = getChargeType(),
            batteryLevel = getBatteryLevel(),
            chargeCurrent = getChargeCurrent(),
            chargePower = getChargePower(),
            isFastCharging = isFastCharging()
        )
    }

    /**
     * 注册充电状态监听
     */
    fun registerChargeListener(listener: ChargeListener) {
        this.chargeListener = listener

        // The receiver ignores the extras of the intent it receives and queries the sticky battery
        // broadcast again through the detector's own methods.
        chargeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    val isCharging = isCharging()
                    val chargeType = getChargeType()
                    val batteryLevel = getBatteryLevel()
                    listener.onChargeStateChanged(isCharging, chargeType, batteryLevel)
                }
            }
        }

        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after registration.
        context.registerReceiver(chargeReceiver, filter)
        Log.d(TAG, "充电状态监听已注册")
    }

    /**
     * 取消监听
     */
    fun unregisterChargeListener() {
        chargeReceiver?.let {
            // unregisterReceiver throws if the receiver is not registered with this context, and
            // that failure is only logged.
            try {
                context.unregisterReceiver(it)
                Log.d(TAG, "充电状态监听已取消")
            } catch (e: Exception) {
                Log.e(TAG, "取消监听失败: ${e.message}")
            }
        }
        // Clearing both fields makes a repeated call do nothing.
        chargeReceiver = null
        chargeListener = null
    }

    /**
     * 获取电池状态 Intent
     */
    private fun getBatteryStatus(): Intent {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // When there is no sticky broadcast, an empty Intent is returned, so callers get each
        // extra's default value instead of null.
        return context.registerReceiver(null, filter) ?: Intent()
    }
}
