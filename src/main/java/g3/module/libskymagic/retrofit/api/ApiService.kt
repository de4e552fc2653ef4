/*
 * Declares three GET calls that take their whole path from the @Url argument, resolved against the
 * client's base URL, and emit the Gson-parsed reply as an RxJava Single.
 */
package g3.module.libskymagic.retrofit.api

import g3.module.libskymagic.entities.ElementResponseModel
import g3.module.libskymagic.entities.OverlayResponseModel
import g3.module.libskymagic.entities.SkyResponseModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {
    @GET
    fun getApiDataSky(
        @Url name: String
    ) : Single<SkyResponseModel>
    @GET
    fun getApiDataOverlay(
        @Url name: String
    ) : Single<OverlayResponseModel>
    @GET
    fun getApiDataElement(
        @Url name: String
    ) : Single<ElementResponseModel>

}
