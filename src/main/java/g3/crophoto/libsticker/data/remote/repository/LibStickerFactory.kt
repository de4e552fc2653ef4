/*
 * checkCache either answers at once from the cache on the calling thread, or starts a Retrofit
 * request whose subscription joins the caller's CompositeDisposable, so clearing that container
 * drops a pending reply. Every answer passes through readData, which turns the catalogue into
 * IconStickerData with one picture address per file.
 */
package g3.crophoto.libsticker.data.remote.repository

import android.content.Context
import com.orhanobut.hawk.Hawk
import g3.crophoto.libsticker.data.entities.IconImage
import g3.crophoto.libsticker.data.entities.IconStickerData
import g3.crophoto.libsticker.data.entities.ResponseLibSticker
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Loads the sticker library: from the Hawk cache ([folderCacheName]) while it is younger than a
 * day ([cacheTimeFolder] holds when it was stored), else from [baseUrl] + [parameter]; on a failed
 * fetch the cache, however old. [dataLoadSuccess] may run on a worker thread.
 */
class LibStickerFactory(
    private val baseUrl: String,
    private val parameter: String,
    private val folderCacheName: String,
    private val cacheTimeFolder: String,
    context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val dataLoadSuccess: (ArrayList<IconStickerData>) -> Unit
) {
    private interface LibStickerApiService {
        @GET
        fun getData(@Url name: String): Single<ResponseLibSticker>
    }

    init {
        // Hawk must be ready before checkCache reads or writes it.
        Hawk.init(context).build()
    }

    fun checkCache() {
        val cache = Hawk.get<ResponseLibSticker>(folderCacheName, null)
        // A missing stored time reads as 0, which makes the age huge and forces a fetch. A cache
        // stored 23 hours ago is used; one stored 25 hours ago is refetched.
        val time = Hawk.get(cacheTimeFolder, 0L)
        if (cache != null && System.currentTimeMillis() - time < CACHE_TIME) {
            dataLoadSuccess(readData(cache))
            return
        }
        // Retrofit resolves the @Url argument parameter against baseUrl, which must end in '/'.
        val service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(LibStickerApiService::class.java)
        compositeDisposable.add(
            service.getData(parameter)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    Hawk.put(folderCacheName, response)
                    Hawk.put(cacheTimeFolder, System.currentTimeMillis())
                    dataLoadSuccess(readData(response))
                }, {
                    // With no cache, a failed fetch calls nothing, so the caller receives no data.
                    if (cache != null) dataLoadSuccess(readData(cache))
                })
        )
    }

    private fun readData(response: ResponseLibSticker): ArrayList<IconStickerData> {
        val list = ArrayList<IconStickerData>()
        for (folder in response.list_folder) {
            val images = ArrayList<IconImage>()
            // total_file 3 gives pictures 1, 2 and 3; a value of 0 or less gives none.
            for (i in 1..folder.total_file) {
                images.add(IconImage("${response.start_link}${folder.folder}%2F$i.${response.type_photo}"))
            }
            list.add(
                IconStickerData(
                    folder.folder,
                    "${response.start_link}${folder.folder}%2Ficon.${response.type_photo}",
                    folder.name_en,
                    folder.name_vi,
                    folder.locked,
                    images
                )
            )
        }
        return list
    }

    companion object {
        /**
         * 24 hours in milliseconds: 86,400,000.
         */
        private const val CACHE_TIME = 24L * 60 * 60 * 1000
    }
}
