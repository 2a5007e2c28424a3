/*
 * Builds the networking stack lazily and hands out ApiService instances. The first access to
 * memoryApi or userApi creates its Retrofit, which in turn creates the shared OkHttpClient, so
 * both instances use one client, one interceptor and one set of timeouts. The two Retrofits differ
 * only in the base path passed through ServerSetting.resolve. createCallback turns an array
 * response into two plain lambdas, one for data and one for every other outcome.
 */
package com.peldalor.video.main.api

import com.google.gson.GsonBuilder
import com.zenrarel.module.common.http.ServerSetting

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {


    // user 路径的 Retrofit 实例
    private val userRetrofit: Retrofit by lazy {
        // Scalars is registered before Gson because Retrofit uses the first converter that accepts
        // a type, so Call<String> methods get the raw body instead of Gson parsing.
        Retrofit.Builder()
            .baseUrl(ServerSetting.resolve("http://203.0.113.1:8888/lvyou-ssm01/user/"))
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().enableComplexMapKeySerialization().create()))
            .build()
    }

    // memory 路径的 Retrofit 实例
    private val memoryRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ServerSetting.resolve("http://203.0.113.1:8888/lvyou-ssm01/memory/"))
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().enableComplexMapKeySerialization().create()))
            .build()
    }


    // 创建API服务
    @get:JvmName("memoryApiService")
    public val memoryApi: ApiService by lazy {
        memoryRetrofit.create(ApiService::class.java)
    }

    // The form the study screens call memoryApi under.
    fun getMemoryApi(): ApiService = memoryApi

    public val userApi: ApiService by lazy {
        userRetrofit.create(ApiService::class.java)
    }

    public fun <T : Any> createCallback(
        noData: () -> Unit,
        data: (fl: Array<T>) -> Unit
    ): retrofit2.Callback<Array<T>> {

        return object : Callback<Array<T>> {
            override fun onFailure(call: Call<Array<T>>, t: Throwable) {
                noData.invoke() // 通知无数据
            }

            override fun onResponse(call: Call<Array<T>>, response: Response<Array<T>>) {
                val body = response.body()
                // A non-2xx status or a null body goes to noData, just like a network failure in
                // onFailure, so callers cannot tell these cases apart.
                if (response.isSuccessful && body != null) {
                    data.invoke(body)
                } else {
                    noData.invoke() // 通知无数据
                }
            }
        }
    }

    private val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }


        OkHttpClient.Builder().apply {
            addInterceptor(AppTypeInterceptor)
            // Connect, write and read each get up to 120 seconds, so a stalled request can wait a
            // long time before onFailure runs.
            connectTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
            readTimeout(120, TimeUnit.SECONDS)
        }.build()
    }


    private object AppTypeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()
            // header() replaces any AppType header already on the request instead of adding a
            // second one; the method and body are copied unchanged.
            val newRequest = originalRequest.newBuilder()
                .header("AppType", "Android")
                .method(originalRequest.method, originalRequest.body)
                .build()
            return chain.proceed(newRequest)
        }
    }
}
