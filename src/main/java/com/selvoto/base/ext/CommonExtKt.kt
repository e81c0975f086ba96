/*
 * Builds request signatures: a parameter map is reduced to non-blank entries and sorted by key.
 * The entries are joined as key=value pairs separated by &. When a user token is stored, a stored
 * sign key is appended. The result is hashed with md5 and upper-cased. isAttribution only reads a
 * stored boolean flag.
 */
package com.selvoto.base.ext

import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UserMKHelper
import java.security.MessageDigest
import java.util.Locale

/**
 * 通用扩展方法
 */

fun Map<String, Any?>?.signObject(): String {
    // A null or empty map returns an empty string, the same result as a map whose entries are all
    // dropped below.
    if (!isNullOrEmpty()) {
        val newHashMap = mutableMapOf<String, String>()
        forEach { (key, value) ->
            if (key.isNotBlank() && value != null && value.toString().isNotBlank()) {
                newHashMap[key] = value.toString()
            }
        }

        // 空 map，不生成 sign，返回空字符串
        if (newHashMap.isEmpty()) return ""

        // Keys use natural String order, which is case-sensitive with uppercase first, so the
        // output does not depend on the caller's map order.
        val keys = newHashMap.keys.sorted()
        val builder = StringBuilder()

        // 拼接字段
        keys.forEachIndexed { index, field ->
            builder.append(field).append("=").append(newHashMap[field] ?: "")
            // For a=1 and b=2 this gives a=1&b=2, with no trailing ampersand.
            if (index < keys.size - 1) builder.append("&")
        }
        // 仅参数部分用于日志，不含签名密钥
        val paramsString = builder.toString()

        // 添加 APP_KEY（如果有 token）
        val mToken = UserMKHelper.decodeString("APP_USER_TOKEN").orEmpty()
        // The key is glued straight after the last pair with no separator, for example a=1&b=2
        // followed by the key. Without a token or without a key, only the pairs are hashed.
        if (mToken.isNotEmpty()) {
            val APP_KEY = UserMKHelper.decodeString("APP_SIGN_KEY").orEmpty()
            if (APP_KEY.isNotEmpty()) {
                builder.append(APP_KEY)
            }
        }

        val joined = builder.toString()
        AdLogger.e("sign", "签名前字符串: $paramsString")

        val sign = md5(joined).uppercase(Locale.getDefault())
        AdLogger.e("sign", "签名结果: $sign")
        return sign
    }
    return ""
}

/**
 * MD5 加密
 *
 * @param content 需要加密的字符串
 * @return 32位小写MD5字符串
 */
fun md5(content: String): String {
    // 获取 MessageDigest 实例
    val digest = MessageDigest.getInstance("MD5")

    // 计算摘要
    val byteResult = digest.digest(content.toByteArray(Charsets.UTF_8))

    // 将字节数组转换为完整的32位小写MD5字符串
    val stringBuilder = StringBuilder(byteResult.size * 2)
    for (byte in byteResult) {
        // Masking with 0xFF maps a signed byte to 0..255, so -1 becomes 255 and prints as ff
        // rather than ffffffff.
        val value = byte.toInt() and 0xFF
        // Values below 16 give one hex digit, so a leading zero keeps every byte at two
        // characters: 10 becomes 0a, and 16 bytes always give 32 characters.
        if (value < 16) {
            stringBuilder.append("0")
        }
        stringBuilder.append(Integer.toHexString(value))
    }

    return stringBuilder.toString()
}

// 是否可以投放
fun isAttribution(): Boolean {
    return AppMkHelper.decodeBoolean("IS_AD_OPEN")
}
