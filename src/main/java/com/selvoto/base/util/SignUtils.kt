/*
 * Builds an uppercase MD5 request signature from a parameter map. sign, signs and signObject all
 * follow one path: sort the keys, join non-blank values as key=value pairs with &, append the
 * value stored under APP_SIGN_KEY when a user token is stored, then hash the UTF-8 bytes with md5.
 * They differ only in the map's value type and in how the token check treats blank text. A null or
 * empty map gives an empty string without hashing.
 */
package com.selvoto.base.util

import android.util.Log
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale

object SignUtils {

    fun sign(signMap: Map<String, Any>?): String {
        // For example, {b=2, a=1, c= } becomes a=1&b=2 before the key is appended; blank values
        // such as c are dropped.
        if (signMap.isNullOrEmpty()) return ""

        // 1. 键排序
        val sortedKeyList: MutableList<String?> = ArrayList<String?>(signMap.keys)
        // nullsFirst sorts keys in natural string order and puts any null key first instead of
        // throwing.
        sortedKeyList.sortWith(nullsFirst())
        // 2. 拼接键值对
        val stringBuilder = StringBuilder()

        for (i in sortedKeyList.indices) {
            val key: String? = sortedKeyList[i]
            val value: Any? = signMap[key]
            if (value == null || isBlank(value.toString())) continue
            // The separator goes before every pair but the first, so a skipped last key leaves none.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("&")
            }
            stringBuilder.append(key).append("=").append(value)
        }
        // 3. 用户有 token（已登录）时附加签名密钥
        val token = UserMKHelper.decodeString("APP_USER_TOKEN")
        // A null or whitespace-only token means nothing is appended, so the signature covers only
        // the joined pairs.
        if (!token.isNullOrBlank()) {
            stringBuilder.append(UserMKHelper.decodeString("APP_SIGN_KEY"))
        }
        // 4. MD5 + UTF-8
        val data: String = stringBuilder.toString()
        // md5 returns lowercase hex, so this turns e.g. 0a into 0A.
        val md5: String = SignUtils.md5(data, "UTF-8").uppercase(Locale.getDefault())
        Log.e("tag", md5)
        return md5
    }

    fun signs(signMap: Map<String, String>): String {
        if (signMap.isEmpty()) return ""

        // 1. 键排序
        val sortedKeyList = signMap.keys.toMutableList()
        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
        sortedKeyList.sort()

        // 2. 拼接键值对
        val stringBuilder = StringBuilder()

        for (i in sortedKeyList.indices) {
            val key = sortedKeyList[i]
            val value = signMap[key]

            // 跳过空值
            if (value == null || isBlank(value)) continue

            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("&")
            }
            stringBuilder.append(key)
                .append("=")
                .append(value)
        }

        // 3. 用户有 token（已登录）时附加签名密钥
        val token = UserMKHelper.decodeString("APP_USER_TOKEN")
        if (token.isNotBlank()) {
            stringBuilder.append(UserMKHelper.decodeString("APP_SIGN_KEY"))
        }

        // 4. MD5 + UTF-8
        val data: String = stringBuilder.toString()
        val md5 = SignUtils.md5(data, "UTF-8").uppercase(Locale.getDefault())
        Log.e("tag", md5)
        return md5
    }

    fun signObject(signMap: Map<String, Any>?): String {
        if (signMap.isNullOrEmpty()) return ""

        // 1. 键排序
        val sortedKeyList: MutableList<String?> = ArrayList<String?>(signMap.keys)
        sortedKeyList.sortWith(nullsFirst())

        // 2. 拼接键值对
        val stringBuilder = StringBuilder()

        for (i in sortedKeyList.indices) {
            val key: String? = sortedKeyList[i]
            val value: Any? = signMap[key]

            // 跳过空值
            if (value == null || isBlank(value.toString())) continue

            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("&")
            }
            stringBuilder.append(key)
                .append("=")
                .append(value)
        }

        // 3. 用户有 token（已登录）时附加签名密钥
        val token: String? = UserMKHelper.decodeString("APP_USER_TOKEN")
        // Here only null or empty counts as no token, so a whitespace-only token still appends the
        // key, unlike in sign.
        if (!token.isNullOrEmpty()) {
            stringBuilder.append(UserMKHelper.decodeString("APP_SIGN_KEY"))
        }

        // 4. MD5 + UTF-8
        val stringBuilderStr: String = stringBuilder.toString()
        val md5 = SignUtils.md5(stringBuilderStr, "UTF-8").uppercase(Locale.getDefault())
        Log.e("SignUtils", "签名结果: $md5")
        return md5
    }

    /**
     * 生成 MD5 签名
     */
    fun md5(data: String, charset: String): String {
        // Any failure, such as an unknown charset name, returns an empty string instead of
        // throwing.
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val bytes: ByteArray = md.digest(data.toByteArray(Charset.forName(charset)))

            val sb = StringBuffer()
            for (b: Byte in bytes) {
                // (0xFF and b) or 0x100 maps each byte into 0x100..0x1FF, so toHexString always
                // gives three digits and substring(1, 3) keeps two zero-padded ones: byte 0x0A
                // gives 10a, then 0a.
                val hex: String =
                    Integer.toHexString(0xFF and b.toInt() or 0x100)
                sb.append(hex.substring(1, 3))
            }
            return sb.toString()
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Treats null and whitespace-only text as blank; sign and signObject apply it to
     * value.toString(), so any value whose text is blank is skipped.
     */
    private fun isBlank(cs: String?): Boolean {
        return cs == null || cs.isBlank()
    }
}
