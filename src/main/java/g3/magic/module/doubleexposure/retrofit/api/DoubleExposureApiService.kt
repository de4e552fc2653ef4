/*
 * Retrofit service that fetches the double-exposure catalogue from a full URL given on each call,
 * as an Observable.
 */
package g3.magic.module.doubleexposure.retrofit.api

import g3.magic.module.doubleexposure.entities.DoubleExposureResponseModel

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface DoubleExposureApiService {
    @GET
    fun getApiDataSticker(@Url url: String): Observable<DoubleExposureResponseModel>
}
