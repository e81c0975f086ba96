/*
 * Builds one OkHttp client and one Retrofit instance for each RetrofitManager and exposes the
 * generated ApiService. Requests pass PublicInterceptor first and the logging interceptor second,
 * so logs show the signed request with Authorization redacted. Responses travel back in reverse,
 * so the logger reads the body before PublicInterceptor checks it for code 999. The base URL comes
 * from the backend.url system property when it is set. createGson builds a Gson whose factory
 * hands every type straight to the default adapter.
 */
package com.selvoto.base.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

/**
 * 封装Retrofit
 */
open class RetrofitManager {

    val TAG = "RetrofitManager"

    private val retrofit: Retrofit
    val apiService: ApiService

    init {
        //调试
        val logging = HttpLoggingInterceptor()
        // BODY level logs full request and response bodies, including the added timestamp and sign
        // fields.
        logging.level = HttpLoggingInterceptor.Level.BODY
        // 日志中隐藏登录凭证
        logging.redactHeader("Authorization")

        val client = OkHttpClient.Builder().apply {
            // NO_PROXY sends traffic directly and ignores any system proxy setting.
            proxy(Proxy.NO_PROXY)
            connectTimeout(30, TimeUnit.SECONDS)
            addInterceptor(PublicInterceptor())
            addInterceptor(logging)
            readTimeout(30, TimeUnit.SECONDS)
        }.build()

        retrofit = Retrofit.Builder().apply {
            baseUrl(System.getProperty("backend.url", "https://api.example/"))
            client(client)
            addConverterFactory(GsonConverterFactory.create())
        }.build()

        apiService = retrofit.create(ApiService::class.java)
    }

    private fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapterFactory(object : TypeAdapterFactory {
                override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
                    val delegateAdapter: TypeAdapter<T> = gson.getDelegateAdapter(this, type)
                    return object : TypeAdapter<T>() {
                        override fun write(out: JsonWriter, value: T?) {
                            delegateAdapter.write(out, value)
                        }

                        override fun read(reader: JsonReader): T? {
                            return delegateAdapter.read(reader)
                        }
                    }
                }
            })
            .create()
    }

}
