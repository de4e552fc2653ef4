package g3.module.effect.data.api

import g3.module.effect.data.entities.DataEffect

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface TheDBInterface {
    /** Reads the effect catalogue at [url] (relative to the client's base). */
    @GET
    fun getShapeSky(@Url url: String): Observable<DataEffect>
}
