package g3.module.creativeframemagic.data.remote

import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The creative-frame catalogue, read from its path under the content base.
 */
interface CreativeFrameApi {
    @GET
    fun getCreativeFrame(@Url name: String): Observable<DataCreativeFrame>
}
