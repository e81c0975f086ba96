/*
 * Holds app-wide fixed settings plus five mutable ad slot IDs. The GM_* type codes are the keys
 * that AdIdManager compares with the server's aids map to overwrite the gmload* vars. Until a
 * fetch succeeds, each var keeps its initial value.
 */
package com.selvoto.base

/**
 * 应用常量配置
 */
object Constants {
    
    /**
     * 应用ID
     */
    const val APP_ID = "YOUR_APP_ID"

    /**
     * App名称
     */
    const val appName = "全能智能免费达维计算器"

    /**
     * 基础 API 地址路径
     */
    const val baseUrl = "https://backend.example/"

    /**
     * 配置文件名（存储在assets目录）
     */
    const val SITE_CONFIG_FILE = "site_config_5815294"

    /**
     * 用户协议URL
     */
    const val USER_AGREEMENT = "https://backend.example/doc/YOUR_APP_ID/user.html?time=20260709143436"

    /**
     * 隐私政策URL
     */
    const val PRIVACY_POLICY = "https://backend.example/doc/YOUR_APP_ID/private.html?time=20260709143436"

    /**
     * Type and Channel are sent as the "type" and "channel" fields of the request built in
     * AdIdManager.fetchAllAdIds.
     */
    const val Type= "1"
    const val Channel= "1"
    
    /**
     * 广告位类型常量
     */
    const val GM_JL = "10000"      // 激励视频
    /**
     * These codes must equal the server's aids keys exactly, since matching is plain string
     * equality; a key that matches none of them is ignored.
     */
    const val GM_CP = "10001"      // 插屏
    const val GM_XXL = "10002"     // 信息流
    const val GM_KP = "10003"      // 开屏
    const val GM_Banner = "10004"  // Banner

    /**
     * 广告平台 App ID
     */
    const val gmappid = "YOUR_GM_APP_ID"

    /**
     * 默认广告位ID
     */
    const val gmdefaultfeedcodeid = "YOUR_DEFAULT_FEED_CODE_ID"       // 信息流默认
    const val gmdefaultcpcodeid = "YOUR_DEFAULT_INTERSTITIAL_CODE_ID" // 插屏默认
    const val gmdefaultkpcodeid = "YOUR_DEFAULT_SPLASH_CODE_ID"       // 开屏默认
    const val gmdefaultbjlcodeid = "YOUR_DEFAULT_REWARD_CODE_ID"      // 激励视频默认
    const val gmdefaultbannercodeid = "YOUR_DEFAULT_BANNER_CODE_ID"   // Banner默认

    /**
     * 广告位ID（运行时从接口动态获取，有默认值兜底）
     * 通过 AdIdManager.fetchAllAdIds() 请求接口获取
     */
    var gmloadnokpid = "YOUR_SPLASH_AD_ID"        // 开屏广告位ID
    /**
     * A var changes only when a successful response holds its type code, so a type missing from
     * the response leaves the previous value in place.
     */
    var gmloadnocpid = "YOUR_INTERSTITIAL_AD_ID"  // 插屏广告位ID
    var gmloadbannerid = "YOUR_BANNER_AD_ID"      // Banner广告位ID
    var gmloadxxlid = "YOUR_FEED_AD_ID"           // 信息流广告位ID
    var gmloadjlid = "YOUR_REWARD_AD_ID"          // 激励视频广告位ID
}
