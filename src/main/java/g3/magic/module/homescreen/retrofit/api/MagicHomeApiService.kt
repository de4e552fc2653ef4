/*
 * A Retrofit GET of the home feed at a URL given per call, emitted once as an RxJava Single.
 */
package g3.magic.module.homescreen.retrofit.api

import g3.magic.module.homescreen.entities.MagicHomeResponseModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Url

interface MagicHomeApiService {
    @GET
    fun getApiDataHomeScreen(
        @Url name: String
    ): Single<MagicHomeResponseModel>
}
