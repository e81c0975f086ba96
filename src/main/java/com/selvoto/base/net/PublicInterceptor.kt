/*
 * Adds common headers to every outgoing request, signs it, and checks each response for an
 * account-block code. intercept calls buildRequest, which sets the token, device and app headers
 * and then calls addSign. For GET requests addSign adds timestamp and sign query parameters; for
 * JSON POST bodies it adds them as fields, both computed by signObject. handleResponse buffers the
 * body to look for code 999, which ends the process, and otherwise rebuilds the body. The android
 * id is cached in a field and in storage, and the open methods let a subclass replace device
 * values and the clock.
 */
package com.selvoto.base.net

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.selvoto.base.ext.signObject
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.UserMKHelper
import com.selvoto.base.util.UtilsApp
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.util.Locale
import kotlin.system.exitProcess

/**
 * 插入公共头
 */
open class PublicInterceptor : Interceptor {

    /**
     * A null or empty value makes getAndroidId look the id up again.
     */
    var androidId: String? = ""
    // Numbers keep the text they were sent with, so 5 is signed and re-sent as 5, not 5.0.
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()

    private val TIMESTAMP_KEY = "timestamp"
    private val SIGN_KEY = "sign"
    private val TAG_RESP = "PublicInterceptor"

    /**
     * Keeps the android id log to once per interceptor instance.
     */
    private var hasLoggedAndroidId = false

    /**
     * Seconds since the epoch: 1700000000123 ms gives 1700000000. It is open so a subclass can
     * supply a fixed value.
     */
    protected open fun currentTimestamp(): Long = System.currentTimeMillis() / 1000

    override fun intercept(chain: Interceptor.Chain): Response {
        // Headers and signature are applied before proceed, so interceptors added later, such as
        // the logger, see the signed request.
        val request = buildRequest(chain.request())
        return handleResponse(chain.proceed(request))
    }

    //处理响应，解析公共参数如 code
    private fun handleResponse(response: Response): Response {
        val body = response.body ?: return response
        val contentType = body.contentType()
        // The whole body is held in memory as one string before the converter ever sees it.
        val bodyString = body.string()

        // 尝试解析 code 字段
        try {
            // Arrays and primitives skip the code check. Text that cannot be parsed ends up in the
            // catch and the response passes through.
            val element = JsonParser.parseString(bodyString)
            if (element.isJsonObject) {
                val codeElement = element.asJsonObject.get("code")
                // A missing or JSON-null code yields null. A non-numeric code throws, gets logged
                // by the catch, and leaves the response unchanged.
                val code = codeElement?.takeIf { !it.isJsonNull }?.asInt
                // Code 999 closes all activities and then kills the process, so the return below
                // is never reached in that case.
                if (code == 999) {
                    Log.w(TAG_RESP, "公共响应 code=999，账号被拉黑，即将退出")
                    UtilsApp.finishAll()
                    android.os.Process.killProcess(android.os.Process.myPid())
                    exitProcess(0)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG_RESP, "解析响应 code 异常: ${e.message}")
        }

        // 不要忘记创建新的 ResponseBody，否则消费原 body 后会导致下游无法再次读取
        val newBody = bodyString.toResponseBody(contentType)

        // 返回新的 Response，原 response 中的 code 保持不变
        return response.newBuilder().body(newBody).build()
    }

    /**
     * 构建请求，统一添加公共头
     */
    protected open fun buildRequest(originalRequest: Request): Request {
        val builder = originalRequest.newBuilder()
        // This is resolved again for the ssaid header; the cached field makes the second lookup
        // cheap.
        val androidId = getAndroidId(UtilsApp.getApp())
        // header() replaces any value already set under the same name, so the caller's own Accept
        // or User-Agent is overwritten.
        builder.header("Accept", "application/json")

        // token
        val token = UserMKHelper.decodeString("APP_USER_TOKEN")
        // With no stored token, no Authorization header is sent.
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }

        builder.header("device", androidId)
        val channel = GetChannelUtils.getChannel()
        builder.header("store", channel ?: "website")
        builder.header("release", getVersionName())
        builder.header("model", getSystemModel())
        builder.header("platform", "1")
        builder.header("version", getVersionCode())
        builder.header("appid", "YOUR_APP_ID")
        builder.header("systemversion", getSystemVersion())
        // Produces a value such as 1080*2400. Either side becomes 0 if reading the display metrics
        // throws.
        builder.header("screensize", "${getScreenWidth()}*${getScreenHeight()}")
        builder.header("brand", getDeviceBrand())
        builder.header("package", UtilsApp.getContext().packageName)
        builder.header("User-Agent", getUserAgent())
        builder.header("ssaid", getAndroidId(UtilsApp.getApp()))
        builder.header("oaid", AppMkHelper.decodeString(AppMkHelper.OAID))
        // Signing runs on the fully built request, so GET signing sees every query parameter the
        // caller set.
        return addSign(builder.build())
    }


    private fun getUserAgent(): String {
        val sb = StringBuffer()
        val nonAscii = System.getProperty("http.agent")

        // 处理非 ASCII
        for (c in nonAscii) {
            if (c.code > 31 && c.code < 127) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }

        val userAgent = sb.toString()
        Log.v("User-Agent", "User-Agent: $userAgent")
        return userAgent
    }

    /**
     * 签名逻辑：区分 GET / POST
     */
    protected open fun addSign(request: Request): Request {
        val method = request.method.uppercase(Locale.getDefault())
        // Every non-GET method, such as PUT or DELETE, takes the body path, which only changes
        // JSON bodies.
        return if (method == "GET") signGet(request) else signBody(request)
    }

    /**
     * GET 请求签名：给 URL 添加 sign 和 timestamp
     */
    private fun signGet(request: Request): Request {
        val url = request.url
        val paramsMap = mutableMapOf<String, Any?>()
        for (i in 0 until url.querySize) {
            val key = url.queryParameterName(i)
            // An existing timestamp or sign is left out, so a request that is sent again is signed
            // fresh rather than over its old signature.
            if (key == TIMESTAMP_KEY || key == SIGN_KEY) continue
            val value = url.queryParameterValue(i)
            // A repeated key keeps only its last value for signing, although every occurrence
            // stays in the URL.
            paramsMap[key] = value
        }
        // The Long is turned into text by signObject, for example timestamp=1700000000.
        paramsMap[TIMESTAMP_KEY] = currentTimestamp()
        val sortedParams = paramsMap.toSortedMap()
        val sign = sortedParams.signObject()
        val newUrl = url.newBuilder().apply {
            removeAllQueryParameters(TIMESTAMP_KEY)
            removeAllQueryParameters(SIGN_KEY)
            // The URL carries exactly the timestamp that was signed.
            setQueryParameter(TIMESTAMP_KEY, paramsMap[TIMESTAMP_KEY].toString())
            setQueryParameter(SIGN_KEY, sign)
        }.build()
        return request.newBuilder().url(newUrl).build()
    }

    /**
     * POST JSON 请求签名：把 sign 和 timestamp 添加到 body 中
     */
    private fun signBody(request: Request): Request {
        // A bodyless request passes through unsigned.
        val body = request.body ?: return request
        val type = body.contentType()
        val mediaType = type?.toString() ?: ""
        // 只处理 JSON 请求
        if (!mediaType.contains("application/json")) return request
        return try {
            // 读取原始 JSON
            val buffer = Buffer()
            body.writeTo(buffer)
            val bodyString = buffer.readUtf8()

            // 解析为 Map，如果是空字符串或非 JSON，则初始化为空 Map
            val paramsMap: MutableMap<String, Any?> = if (bodyString.isNotEmpty() && bodyString.trim().startsWith("{")) {
                // Nested objects and arrays are signed through their toString form, not as JSON
                // text.
                gson.fromJson(bodyString, object : TypeToken<MutableMap<String, Any?>>() {}.type)
            } else {
                mutableMapOf()
            }

            // 计算签名（与 GET 一样，timestamp 参与签名）
            paramsMap[TIMESTAMP_KEY] = currentTimestamp()
            val sortedMap = paramsMap.toSortedMap()
            val sign = sortedMap.signObject()
            // sign is added only after hashing, so it never signs itself. The map keeps insertion
            // order, so timestamp and sign are written after the original keys.
            paramsMap[SIGN_KEY] = sign
            // 转换回 JSON
            val newBodyString = gson.toJson(paramsMap)
            // The original content type is kept, so the server still receives JSON.
            val newBody = newBodyString.toRequestBody(body.contentType())
            request.newBuilder()
                .method(request.method, newBody)
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            request
        }
    }


    protected open fun getSystemModel(): String = Build.MODEL
    protected open fun getSystemVersion(): String = Build.VERSION.RELEASE
    protected open fun getDeviceBrand(): String = Build.BRAND
    /**
     * A null version name becomes an empty header value.
     */
    protected open fun getVersionName(): String = try {
        UtilsApp.getVersionName() ?: ""
    } catch (e: Exception) {
        ""
    }
    protected open fun getVersionCode(): String = try {
        UtilsApp.getVersionCode()
    } catch (e: Exception) {
        ""
    }
    protected open fun getScreenWidth(): Int = try {
        UtilsApp.getContext().resources.displayMetrics.widthPixels
    } catch (e: Exception) {
        0
    }
    protected open fun getScreenHeight(): Int = try {
        UtilsApp.getContext().resources.displayMetrics.heightPixels
    } catch (e: Exception) {
        0
    }


    /**
     * 获取设备ID（AndroidId）
     * */
    fun getAndroidId(context: Context): String {
        // The id is taken from the field first, then from stored ANDROID_ID, then from the system
        // setting. Only a system value is stored; the fallback is not.
        if (androidId.isNullOrEmpty()) {
            androidId = AppMkHelper.decodeString("ANDROID_ID")
            // 如果存储中没有，从系统获取并存储到 MMKV
            if (androidId.isNullOrEmpty()) {
                androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (!androidId.isNullOrEmpty()) {
                    AppMkHelper.encode("ANDROID_ID", androidId)
                } else {
                    // 如果系统也获取不到，使用默认值
                    androidId = "default_value"
                }
            }
        }

        if (!hasLoggedAndroidId) {
            hasLoggedAndroidId = true
            Log.d(TAG, "androidId=$androidId")
        }
        // Every path above leaves a non-empty value, so the assertion holds.
        return androidId!!
    }

    companion object {
        private const val TAG = "PublicInterceptor"
    }
}
