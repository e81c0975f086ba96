package com.selvoto.base.bean

/**
 * 描述 : 广告加载结果数据类
 */
data class AdLoadResult(
    /**
     * 是否加载成功
     */
    val isSuccess: Boolean,
    
    /**
     * 广告类型
     */
    val adType: AdType,
    
    /**
     * 错误码
     */
    val errorCode: Int = 0,
    
    /**
     * 错误信息
     */
    val errorMsg: String? = null,
    
    /**
     * 广告位置 ID
     */
    val positionId: String,
    
    /**
     * 加载耗时
     */
    val loadDuration: Long = 0
)
