/*
 * Answers channel questions by comparing the name from GetChannelUtils.getChannel with fixed
 * lowercase literals. Each check reads the channel again, so nothing is cached here.
 */
package com.selvoto.base.util

object ChannelUtil {

    /**
     * 获取渠道名称
     */
    fun getChannelName(): String {
        return GetChannelUtils.getChannel()
    }

    /**
     * 根据渠道名判断
     */
    fun isChannel(channel: String): Boolean {
        val cur = GetChannelUtils.getChannel()
        // Case is ignored, so a channel read as "Huawei" still makes isHuawei true.
        return cur.equals(channel, ignoreCase = true)
    }

    /**
     * 是否为网站推广
     */
    fun isWebsite(): Boolean {
       return isChannel("website")
    }

    /**
     * 是否为小米
     */
    fun isXiaomi(): Boolean {
       return isChannel("xiaomi")
    }

    /**
     * 是否为华为
     */
    fun isHuawei(): Boolean {
        return isChannel("huawei")
    }

    /**
     * 是否为Oppo
     */
    fun isOppo(): Boolean {
        return isChannel("oppo")
    }

    /**
     * 是否为vivo
     */
    fun isVivo(): Boolean {
        return isChannel("vivo")
    }
}
