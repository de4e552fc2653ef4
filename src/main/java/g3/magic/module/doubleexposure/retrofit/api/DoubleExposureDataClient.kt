/*
 * Builds a Retrofit DoubleExposureApiService for a given base URL, with 60-second connect and read
 * timeouts.
 */
package g3.magic.module.doubleexposure.retrofit.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object DoubleExposureDataClient {
    /**
     * A new OkHttpClient and Retrofit instance are built on every call; api is the base URL, and
     * Retrofit rejects one that does not end with a slash.
     */
    fun getClient(api: String): DoubleExposureApiService {
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

        // The RxJava2 adapter lets service methods return Rx streams, and the Gson converter
        // parses the JSON body into model classes.
        val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(api)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit.create<DoubleExposureApiService>(DoubleExposureApiService::class.java!!)
    }
}
