package g3.module.libpotrait.data.remote

import g3.module.libpotrait.data.entities.ColorData
import g3.module.libpotrait.data.entities.DataPortraitDetail
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The portrait catalogues (frames and colour sets), read from their paths under the content base.
 */
interface PortraitApi {
    @GET
    fun getPortrait(@Url name: String): Observable<ArrayList<DataPortraitDetail>>

    @GET
    fun getColor(@Url name: String): Observable<ArrayList<ColorData>>
}
