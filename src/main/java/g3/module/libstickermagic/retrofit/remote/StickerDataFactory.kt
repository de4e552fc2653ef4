/*
 * Each call builds a Retrofit service whose single GET takes a path relative to the given base.
 * The request runs on the IO scheduler, and the parsed catalogue or the error is delivered on the
 * main thread. The subscription goes into the caller's CompositeDisposable, so clearing that drops
 * the pending callbacks. readDataSticker is a separate, synchronous step: it expands each
 * catalogue folder into a FolderStickerModel with numbered image addresses and hands back the
 * whole list. The two steps are linked only by the caller passing the fetched model on.
 */
package g3.module.libstickermagic.retrofit.remote

import g3.module.libstickermagic.entities.sticker.FolderStickerModel
import g3.module.libstickermagic.entities.sticker.ItemStickerModel
import g3.module.libstickermagic.entities.sticker.ResponseStickerModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the sticker catalogue and turns it into folders of stickers. */
class StickerDataFactory {

    private interface StickerApiService {
        @GET
        fun getDataSticker(@Url name: String): Single<ResponseStickerModel>
    }

    /** Fetches [parameterName] under [urlApi]; the callbacks run on the main thread. */
    fun getDataSticker(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: ResponseStickerModel) -> Unit,
        onDataError: (throwable: Throwable) -> Unit
    ) {
        // Retrofit rejects a base address that does not end in a slash. @Url resolves
        // parameterName against the base, so an absolute address in parameterName replaces the
        // base entirely.
        val service = Retrofit.Builder()
            .baseUrl(urlApi)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(StickerApiService::class.java)
        compositeDisposable.add(
            service.getDataSticker(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDataSuccess(it) }, { onDataError(it) })
        )
    }

    fun readDataSticker(data: ResponseStickerModel, onSuccess: (ArrayList<FolderStickerModel>) -> Unit) {
        val list = ArrayList<FolderStickerModel>()
        // index becomes folder_position, so positions follow the catalogue order and start at 0.
        data.list_folder.forEachIndexed { index, folder ->
            val info = ItemStickerModel.FolderInfo(folder.folder, folder.size_free)
            val items = ArrayList<ItemStickerModel>()
            // Images are numbered from 1 to total_file, and a total_file of 0 or less gives an
            // empty folder. For example, start_link "a/", folder "cats", i 3 and type_photo "png"
            // give a/cats%2F3.png.
            for (i in 1..folder.total_file) {
                items.add(ItemStickerModel("${data.start_link}${folder.folder}%2F$i.${folder.type_photo}", info))
            }
            list.add(
                FolderStickerModel(
                    folder.name_en,
                    folder.name_vi,
                    folder.folder,
                    "${data.start_link}${folder.folder}%2Ficon.${folder.type_photo}",
                    inRoot = false,
                    type = 0,
                    folder_position = index,
                    folder_car_id = folder.folder,
                    array_sticker = items,
                    folder.size_free
                )
            )
        }
        // Runs once, on the caller's thread, after all folders are built. It also runs for an
        // empty list_folder, passing an empty list.
        onSuccess(list)
    }
}
