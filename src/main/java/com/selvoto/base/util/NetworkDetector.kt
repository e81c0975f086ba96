/*
 * Inspects the device's network state through ConnectivityManager and java.net.NetworkInterface.
 * It reports VPN use, private IPv4 addresses, the active transport type and interface names. Each
 * public call queries the system again and keeps no state. Failures are caught, logged under TAG
 * and turned into false or an empty list, except in getNetworkType, which has no try block.
 */
package com.selvoto.base.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import java.net.NetworkInterface
import java.util.Locale

object NetworkDetector {

    private const val TAG = "NetworkDetector"

    /**
     * 判断当前是否连接到 VPN（通过 NetworkCapabilities 判断）。
     */
    fun isVpnConnected(context: Context): Boolean {
        // Without a ConnectivityManager the answer is false rather than an exception.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false

        // Only the capabilities check decides the result; interface names are not consulted here.
        return checkVpnByNetworkCapabilities(connectivityManager)
    }

    /**
     * 方法 1：使用 NetworkInterface 检测 VPN 接口
     */
    private fun checkVpnByNetworkInterface(): Boolean {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val name = networkInterface.name.lowercase(Locale.ROOT)
                // This is a substring match on the lowercased name, so "tun0" and "ppp1" both
                // count.
                if (listOf("tun", "ppp", "pptp", "l2tp", "ipsec", "tap").any { name.contains(it) }) {
                    Log.d(TAG, "检测到 VPN 接口: ${networkInterface.name}")
                    return true
                }
            }
            Log.d(TAG, "未检测到 VPN 接口")
        } catch (e: Exception) {
            Log.e(TAG, "检测网络接口失败: ${e.message}")
        }
        return false
    }

    /**
     * 方法 2：使用 NetworkCapabilities 检测 VPN 状态
     */
    private fun checkVpnByNetworkCapabilities(connectivityManager: ConnectivityManager): Boolean {
        return try {
            val activeNetwork = connectivityManager.activeNetwork
            // With no active network, or no capabilities for it, the function returns false.
            if (activeNetwork == null) {
                Log.d(TAG, "无活动网络")
                return false
            }

            val caps: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (caps == null) {
                Log.d(TAG, "无法获取网络能力")
                return false
            }

            // True when the active network runs over a VPN transport, whatever link lies under it.
            val isVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            Log.d(TAG, "VPN 状态（NetworkCapabilities）: $isVpn")
            isVpn
        } catch (e: Exception) {
            Log.e(TAG, "检测 VPN 失败: ${e.message}")
            false
        }
    }

    /**
     * 检测是否连接了私有 IP 地址
     */
    fun isUsingPrivateIp(): Boolean {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (!address.isLoopbackAddress && address != null) {
                        val hostAddress = address.hostAddress
                        if (hostAddress != null && (hostAddress.startsWith("10.") ||
                                    (hostAddress.startsWith("172.") && hostAddress.split(".")[1].toIntOrNull() in 16..31) ||
                                    hostAddress.startsWith("192.168.") ||
                                    hostAddress.startsWith("100.64."))) {
                            Log.d(TAG, "检测到私有 IP: $hostAddress")
                            return true
                        }
                    }
                }
            }
            false
        } catch (e: Exception) {
            Log.e(TAG, "检测私有 IP 失败: ${e.message}")
            false
        }
    }

    /**
     * 获取当前网络类型（WiFi、移动数据、VPN 等）
     */
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "未知"

        val network = cm.activeNetwork
        // When no capabilities come back, the result is "无网络".
        val caps = cm.getNetworkCapabilities(network) ?: return "无网络"

        // Order matters: a VPN over WiFi reports "VPN", and a network with both WiFi and cellular
        // reports "WiFi".
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> return "VPN"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return "WiFi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return "移动数据"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return "以太网"
            else -> return "其他"
        }
    }

    /**
     * 获取所有网络接口名称
     */
    fun getAllNetworkInterfaces(): List<String> {
        val interfaces = mutableListOf<String>()
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                // Each entry is the name and the display name joined by " - ". On failure, the
                // entries gathered so far are still returned.
                interfaces.add("${networkInterface.name} - ${networkInterface.displayName}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取网络接口失败: ${e.message}")
        }
        return interfaces
    }
}
