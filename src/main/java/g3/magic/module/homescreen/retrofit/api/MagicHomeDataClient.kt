/*
 * Builds a Retrofit MagicHomeApiService for a given base URL, with Gson parsing response bodies
 * and RxJava 2 adapting calls into reactive types.
 */
package g3.magic.module.homescreen.retrofit.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object MagicHomeDataClient {

    fun getClient(
        api: String
    ): MagicHomeApiService {

        // Each call creates a fresh OkHttp client and Retrofit instance; connect and read each
        // wait up to 60 seconds.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(api)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(MagicHomeApiService::class.java)
    }
}
