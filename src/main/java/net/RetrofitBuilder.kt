package net

import app.download4.DownloadSettings
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds API clients on the BT info host (DownloadSettings.btInfoHost) that send the given user
 * agent and read JSON answers.
 */
class RetrofitBuilder(private val userAgent: String?) {
    fun <T> create(service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(
                    if (userAgent.isNullOrEmpty()) request
                    else request.newBuilder().header("User-Agent", userAgent).build()
                )
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(DownloadSettings.instance.btInfoHost)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
