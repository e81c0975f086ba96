/*
 * Declares the backend endpoints as Retrofit suspend functions, each returning a GSBaseResponse
 * with a typed payload. GET calls carry their data in query parameters, and POST calls carry it in
 * a caller-built RequestBody. This split matters because PublicInterceptor signs GET requests
 * through the URL and only signs POST bodies whose content type is JSON. The multipart upload
 * therefore sends its own timestamp and sign parts, since the interceptor leaves non-JSON bodies
 * unchanged.
 */
package com.selvoto.base.net

import com.selvoto.base.bean.Bootstrap
import com.selvoto.base.bean.Device
import com.selvoto.base.bean.GMload
import com.selvoto.base.bean.GSBaseResponse
import com.selvoto.base.bean.ImagesUploadBean
import com.selvoto.base.bean.Preferences
import com.selvoto.base.bean.UserProfile
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 接口类
 */
interface ApiService {

    /**
     * 获取引导配置
     */
    @GET("api/app/bootstrap")
    suspend fun getBootstrap(
        @Query("is_vpn") isVpn: Boolean = false,
        @Query("is_usb") isUsb: Boolean = false
    ): GSBaseResponse<Bootstrap>

    /**
     * 获取设备信息
     */
    @GET("api/auth/device")
    suspend fun getDevice(
        @QueryMap body: Map<String, String>  // 直接传多个键值对
    ): GSBaseResponse<Device>


    /**
     * 获取配置信息
     */
    @GET("api/app/preferences")
    suspend fun getPreferences(): GSBaseResponse<Preferences>


    /**
     * 获取用户信息
     */
    @GET("api/user/profile")
    suspend fun getUserProfile(): GSBaseResponse<UserProfile>


    /**
     * 用户反馈
     */
    @POST("api/feedback/save")
    suspend fun feedbackSave(@Body body: RequestBody): GSBaseResponse<Any>


    /**
     * 广告行为上报
     */
    @POST("api/ads/action/load")
    suspend fun getGMload(@Body body: RequestBody): GSBaseResponse<GMload>

    /**
     * Like load, each remaining ad action posts a caller-built body. These actions return an
     * untyped payload (Any), so callers read only the wrapper.
     */
    @POST("api/ads/action/clicked")
    suspend fun getGMclicked(@Body body: RequestBody): GSBaseResponse<Any>

    /**
     * An error report follows the same body and signing path as the other ad actions.
     */
    @POST("api/ads/action/err")
    suspend fun getGMerr(@Body body: RequestBody): GSBaseResponse<Any>

    @POST("api/ads/action/completed")
    suspend fun getGMcompleted(@Body body: RequestBody): GSBaseResponse<Any>

    @POST("api/ads/action/showed")
    suspend fun getGMshowed(@Body body: RequestBody): GSBaseResponse<Any>


    //********************************* 图片上传请求 *********************************//
    //图片上传接口
    @Multipart
    @POST("api/upload")
    suspend fun uploadFile(
        @Part image: MultipartBody.Part,
        @Part("timestamp") timestamp: RequestBody,
        @Part("sign") sign: RequestBody,
    ): GSBaseResponse<ImagesUploadBean>

}
