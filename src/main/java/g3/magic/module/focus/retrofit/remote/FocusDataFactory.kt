/*
 * Works in two steps: getDataShape fetches the catalogue JSON with Retrofit and Gson, then
 * readDataShape expands it into one FocusItemModel for each numbered shape. The request runs on
 * the io scheduler and its callbacks run on the main thread. The subscription goes into the
 * caller's CompositeDisposable, so disposing that cancels a pending request and drops its
 * callbacks.
 */
package g3.magic.module.focus.retrofit.remote

import g3.magic.module.focus.entities.FocusItemModel
import g3.magic.module.focus.entities.FocusShapeResponseModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the focus-shape catalogue and turns it into the list of shapes. */
class FocusDataFactory {

    private interface FocusApiService {
        @GET
        fun getDataShape(@Url name: String): Single<FocusShapeResponseModel>
    }

    /** Fetches [parameterName] under [urlApi]; the callbacks run on the main thread. */
    fun getDataShape(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: FocusShapeResponseModel) -> Unit,
        onDataError: (throwable: Throwable) -> Unit
    ) {
        // A new Retrofit client is built on each call, with urlApi as its base; Retrofit rejects a
        // base URL whose path does not end in "/".
        val service = Retrofit.Builder()
            .baseUrl(urlApi)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FocusApiService::class.java)
        compositeDisposable.add(
            service.getDataShape(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDataSuccess(it) }, { onDataError(it) })
        )
    }

    fun readDataShape(data: FocusShapeResponseModel, onSuccess: (ArrayList<FocusItemModel>) -> Unit) {
        val list = ArrayList<FocusItemModel>()
        // Example: total_file 3 gives three links whose numbers are 1, 2 and 3, each followed by
        // the type; 0 or less gives an empty list.
        for (i in 1..data.total_file) {
            list.add(FocusItemModel("${data.start_link}${data.root_folder}%2F$i.${data.type_photo}"))
        }
        // onSuccess runs at once, on the calling thread.
        onSuccess(list)
    }
}
