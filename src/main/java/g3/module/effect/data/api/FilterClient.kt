/*
 * Builds a Retrofit implementation of TheDBInterface for a given base URL. It uses a 60-second
 * connect timeout, RxJava2 return types and Gson for JSON bodies.
 */
package g3.module.effect.data.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object FilterClient {

    /**
     * Each call builds a new OkHttpClient and Retrofit, with no caching. Retrofit rejects a base
     * URL that does not end in "/".
     */
    fun getClient(api:String): TheDBInterface {
        val httpClient = OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build()

        val retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(api)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return  retrofit.create(TheDBInterface::class.java)

    }
}
