/*
 * Describes one ad position by id, name and type, and flattens it into a map for event reporting.
 * The report key is never stored here but always read from adType.
 */
package com.selvoto.base.bean

/**
 * @description 广告位置数据类
 */
data class AdPositionBean(
    /**
     * 广告位置ID
     */
    val positionId: String,
    
    /**
     * 广告位置名称
     */
    val positionName: String,
    
    /**
     * 广告类型
     */
    val adType: AdType,
    
    /**
     * 是否支持调试
     */
    val debuggable: Boolean = false
) {
    /**
     * 获取上报 key（自动从 adType 获取）
     */
    fun getReportKey(): String = adType.reportKey
    
    /**
     * 生成上报事件数据
     */
    fun toReportMap(): Map<String, Any> {
        // Builds five entries under fixed snake_case keys, three of them taken from adType.
        return mapOf(
            "ad_type" to adType.name,
            "ad_type_desc" to adType.desc,
            "report_key" to getReportKey(),
            "position_id" to positionId,
            "position_name" to positionName
        )
    }
}
