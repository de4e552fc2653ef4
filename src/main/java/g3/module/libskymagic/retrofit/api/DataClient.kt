/*
 * Builds a fresh OkHttpClient with 60-second connect and read timeouts, and a Retrofit instance on
 * it, on every getClient call. Gson parses the replies and RxJava2 turns each call into a Single.
 * Retrofit rejects a base URL whose path does not end in a slash.
 */
package g3.module.libskymagic.retrofit.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object DataClient {

    fun getClient(api:String): ApiService {
        val httpClient = OkHttpClient
            .Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(api)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(ApiService::class.java)
    }

}
