/*
 * Wraps an MMKV store, which each subclass supplies through getMk, with typed put and get calls
 * and Gson-backed storage of any object as a JSON string. Every call goes through getMk again, so
 * the subclass decides which store instance is used. Objects saved with saveBean are read back
 * with either loadBean, and an empty stored string reads as no object.
 */
package com.selvoto.base.util

import android.os.Parcelable
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import java.util.Collections

abstract class MkHelper {

    /**
     * These key names are instance properties. ANDROID_ID also exists in the companion with
     * different text: "androidid" here and "ANDROID_ID" there.
     */
    val ANDROID_ID = "androidid"
    val OAID = "oaid"
    //保存当前位置信息
    val LOCATION = "location"
    val ACCESS_TOKEN = "accessToken"
    //是否同意隐私
    val IsAgreePrivacy = "isAgreePrivacy"

    companion object {

        const val APP_USER_TOKEN = "APP_USER_TOKEN"
        const val USER_DATA = "USER_DATA"
        const val APP_SIGN_KEY = "APP_SIGN_KEY"

        //是否是调试模式
        const val IS_DEBUG = "IS_DEBUG"

        const val IS_AD_OPEN = "IS_AD_OPEN"
        //归因参数
        const val IS_GUIYIN = "IS_GUIYIN"

        const val ANDROID_ID = "ANDROID_ID"
    }

    abstract fun getMk() :MMKV

    private val gson by lazy { Gson() }


    fun encode(key: String, value: Any?) {
        // Dispatches on the runtime type. A value of any other type, null included, is not stored
        // and leaves any old value in place.
        when (value) {
            is String -> getMk().encode(key, value)
            is Float -> getMk().encode(key, value)
            is Boolean -> getMk().encode(key, value)
            is Int -> getMk().encode(key, value)
            is Long -> getMk().encode(key, value)
            is Double -> getMk().encode(key, value)
            is ByteArray -> getMk().encode(key, value)
            is Parcelable -> getMk().encode(key, value)
            else -> {

            }
        }
    }


    fun <T : Parcelable> encode(key: String, t: T?) {
        t?.let {
            getMk().encode(key, it)
        }
    }

    fun encode(key: String, sets: Set<String>?) {
        sets?.let {
            getMk().encode(key, it)
        }
    }

    fun decodeInt(key: String, i: Int = 0): Int {
        return getMk().decodeInt(key, i)
    }

    fun decodeDouble(key: String): Double {
        return getMk().decodeDouble(key, 0.00)
    }

    fun decodeLong(key: String): Long {
        return getMk().decodeLong(key, 0)
    }

    fun decodeBoolean(key: String, default: Boolean = false): Boolean {
        return getMk().decodeBool(key, default)
    }


    fun decodeFloat(key: String): Float {
        return getMk().decodeFloat(key, 0F)
    }

    fun decodeByteArray(key: String): ByteArray? {
        return getMk().decodeBytes(key)
    }

    /**
     * Missing keys and stored nulls both come back as an empty string, which both loadBean
     * overloads rely on to return null.
     */
    fun decodeString(key: String): String {
        return getMk().decodeString(key, "")?:""
    }

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        return getMk().decodeParcelable(key, tClass)
    }

    fun decodeStringSet(key: String): MutableSet<String>? {
        return getMk().decodeStringSet(key, Collections.emptySet())
    }

    fun <T> saveBean(key: String, bean: T?) {
        // Saving null removes the key, so a later loadBean returns null instead of stale JSON.
        if (null == bean) {
            removeKey(key)
            return
        }
        encode(key, gson.toJson(bean))
    }

    /**
     * With a raw Class, Gson loses generic parameters, so generic containers need the Type
     * overload. Malformed stored JSON makes Gson throw, and nothing here catches it.
     */
    fun <T> loadBean(key: String, clazz: Class<T>): T? {
        val json = decodeString(key)
        return if (json.isEmpty()) {
            null
        } else gson.fromJson(json, clazz)
    }

    fun <T> loadBean(key: String, type: Type): T? {
        val json = decodeString(key)
        return if (json.isEmpty()) {
            null
        } else gson.fromJson(json, type)
    }


    fun removeKey(key: String) {
        getMk().removeValueForKey(key)
    }

    fun clearAll(){
        getMk().clearAll()
    }
}
