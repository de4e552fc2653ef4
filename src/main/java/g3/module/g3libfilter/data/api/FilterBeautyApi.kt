/*
 * Builds a Retrofit client for the filter catalogue and fetches it as one JSON document. getClient
 * combines an OkHttp client, an RxJava2 call adapter and a Gson converter. getDataFilter then
 * reads the catalogue from an address given on each call and emits it once as a Single.
 */
package g3.module.g3libfilter.data.api

import g3.module.g3libfilter.data.entities.FilterResponseModel

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface FilterBeautyApi {

    @GET
    fun getDataFilter(@Url parameter: String): Single<FilterResponseModel>

    companion object {
        /**
         * api is the base address and must end in "/", as Retrofit requires.
         */
        fun getClient(api: String): FilterBeautyApi {
            // Only the connect timeout is raised, to 60 s. Read and write keep OkHttp's defaults.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .client(httpClient)
                .baseUrl(api)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FilterBeautyApi::class.java)
        }
    }
}
