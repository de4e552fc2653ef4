/*
 * Fetches three kinds of catalogue JSON (sky, overlay and element) and expands each folder entry
 * into one item per file, with thumbnail and preview links. A caller first runs a
 * getDataApi*Response method, whose request runs on the io scheduler and whose reply arrives on
 * the main thread. It then passes the parsed model to the matching create method. Each create
 * method clears a per-kind list held in a field, refills it, and hands that same list to onSuccess
 * together with the folder list.
 */
package g3.module.libskymagic.retrofit.remote

import g3.module.libskymagic.entities.ElementResponseModel
import g3.module.libskymagic.entities.FolderElementModel
import g3.module.libskymagic.entities.FolderOverlayModel
import g3.module.libskymagic.entities.FolderSkyModel
import g3.module.libskymagic.entities.ItemElementModel
import g3.module.libskymagic.entities.ItemOverlayModel
import g3.module.libskymagic.entities.ItemSkyModel
import g3.module.libskymagic.entities.OverlayResponseModel
import g3.module.libskymagic.entities.SkyResponseModel
import g3.module.libskymagic.retrofit.api.DataClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class DataFactory {

    /**
     * Each item list is cleared and refilled by its create method, and the same instance goes to
     * onSuccess, so a caller that keeps the reference sees it emptied and rebuilt by the next call
     * of that method.
     */
    private var mListItemSky: ArrayList<ItemSkyModel> = arrayListOf()
    private var mListItemOverlay: ArrayList<ItemOverlayModel> = arrayListOf()
    private var mListItemElement: ArrayList<ItemElementModel> = arrayListOf()
    /**
     * Scratch flags set for each sky item in createData and read right after; they carry no
     * meaning between calls.
     */
    private var mIsStart: Boolean = false
    private var mIsEnd: Boolean = false
    /*get data from api sky*/
    fun getDataApiSkyResponse(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: SkyResponseModel) -> Unit,
        onDataError: (throwable: Throwable) -> Unit
    ) {
        // A new Retrofit client is built on every call. Because the subscription is added to
        // compositeDisposable, the caller can cancel the request by clearing or disposing it, and
        // then neither callback runs. HTTP, network and JSON parsing failures reach onDataError.
        compositeDisposable.add(DataClient.getClient(urlApi)
            .getApiDataSky(parameterName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onDataSuccess(it)
            }, {
                onDataError(it)
            })
        )
    }
    /**
     * Runs synchronously on the caller's thread and calls onSuccess once, even when list_folder is
     * empty or every folder has total_file below 1, which yields an empty item list.
     */
    fun createData(
        data: SkyResponseModel,
        onSuccess: (listFolderSky: ArrayList<FolderSkyModel>, listSky: ArrayList<ItemSkyModel>) -> Unit
    ) {
        mListItemSky.clear()
        val startLink = data.start_link
        val rootFolder = data.root_folder
        val typePhoto = data.type_photo
        // index is the folder's 0-based place in list_folder and becomes positionParent, while i
        // is the 1-based file number inside the folder.
        data.list_folder.forEachIndexed { index, folder ->
            for (i in 1..folder.total_file) {
                // %2F is a percent-encoded slash, so the folder path sits inside one encoded
                // segment; e.g. root_folder "sky", name_folder "abc", i 2 and type_photo "jpg"
                // give startLink + "sky%2Fabc%2Ficon%2F2.jpg" and startLink + "sky%2Fabc%2F2.jpg".
                val iconLink = "$startLink$rootFolder%2F${folder.name_folder}%2Ficon%2F$i.$typePhoto"
                val normalLink = "$startLink$rootFolder%2F${folder.name_folder}%2F$i.$typePhoto"
                // With total_file 3 the flags run (start, end) = (true, false), (false, false),
                // (false, true); with total_file 1 the first branch wins, so the only item gets
                // start true and end false.
                if (i == 1) {
                    mIsStart = true
                    mIsEnd = false
                } else if (i == folder.total_file) {
                    mIsStart = false
                    mIsEnd = true
                } else {
                    mIsStart = false
                    mIsEnd = false
                }
                // name is the first two characters of name_folder followed by i, e.g.
                // "ab3". A name shorter than two characters throws.
                val itemSkyModel = ItemSkyModel(
                    positionParent = index,
                    thumbUrl = iconLink,
                    priviewUrl = normalLink,
                    alpha = folder.default_alpha,
                    name = "${folder.name_folder[0]}${folder.name_folder[1]}$i",
                    startRadius = mIsStart,
                    endRadius = mIsEnd
                )
                // index repeats i, and size_free copies the folder's start_index onto every item
                // of that folder.
                itemSkyModel.index = i
                itemSkyModel.nameFolder = folder.name_folder
                itemSkyModel.size_free = folder.start_index
                itemSkyModel.startRadius = mIsStart
                itemSkyModel.endRadius = mIsEnd
                mListItemSky.add(itemSkyModel)
            }
        }
        onSuccess(data.list_folder, mListItemSky)
    }
    /*get data from api overlay*/
    fun getDataApiOverlayResponse(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: OverlayResponseModel) -> Unit,
        onDataError: (throwable: Throwable) -> Unit
    ) {
        compositeDisposable.add(
            DataClient.getClient(urlApi)
            .getApiDataOverlay(parameterName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onDataSuccess(it)
            }, {
                onDataError(it)
            })
        )
    }
    /**
     * Same expansion as createData but without the start and end flags; onSuccess receives
     * mListItemOverlay, which the next call to this method clears.
     */
    fun createDataOverlay(
        data: OverlayResponseModel,
        onSuccess: (listFolderOverlay: ArrayList<FolderOverlayModel>, listOverlay: ArrayList<ItemOverlayModel>) -> Unit
    ) {
        mListItemOverlay.clear()
        val startLink = data.start_link
        val rootFolder = data.root_folder
        val typePhoto = data.type_photo
        data.list_folder.forEachIndexed { index, folder ->
            for (i in 1..folder.total_file) {
                val iconLink = "$startLink$rootFolder%2F${folder.name_folder}%2Ficon%2F$i.$typePhoto"
                val normalLink = "$startLink$rootFolder%2F${folder.name_folder}%2F$i.$typePhoto"
                // Uses the same link scheme as createData. posChild is the Int i, and
                // name holds the two-character string key.
                val itemOverlayModel = ItemOverlayModel(
                    positionParent = index,
                    thumbUrl = iconLink,
                    priviewUrl = normalLink,
                    alpha = folder.default_alpha,
                    posChild = i,
                    name = "${folder.name_folder[0]}${folder.name_folder[1]}${i}"
                )
                itemOverlayModel.index = i
                itemOverlayModel.nameFolder = folder.name_folder
                itemOverlayModel.size_free = folder.start_index
                mListItemOverlay.add(itemOverlayModel)
            }
        }
        onSuccess(data.list_folder, mListItemOverlay)
    }
    /*get data from api element*/
    fun getDataApiElementResponse(
        compositeDisposable: CompositeDisposable,
        urlApi: String,
        parameterName: String,
        onDataSuccess: (data: ElementResponseModel) -> Unit,
        onDataError: (throwable: Throwable) -> Unit
    ) {
        // Same request pattern as getDataApiSkyResponse, with the reply mapped to
        // ElementResponseModel.
        compositeDisposable.add(DataClient.getClient(urlApi)
            .getApiDataElement(parameterName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onDataSuccess(it)
            }, {
                onDataError(it)
            })
        )
    }
    /**
     * Unlike the sky and overlay builders, it never indexes name_folder, so folder names of any
     * length work; items are told apart by positionParent and positionChild.
     */
    fun createDataElement(
        data: ElementResponseModel,
        onSuccess: (listFolderElement: ArrayList<FolderElementModel>, listElement: ArrayList<ItemElementModel>) -> Unit
    ) {
        mListItemElement.clear()
        val startLink = data.start_link
        val rootFolder = data.root_folder
        val typePhoto = data.type_photo
        data.list_folder.forEachIndexed { index, folder ->
            for (i in 1..folder.total_file) {
                val iconLink = "$startLink$rootFolder%2F${folder.name_folder}%2Ficon%2F$i.$typePhoto"
                val normalLink = "$startLink$rootFolder%2F${folder.name_folder}%2F$i.$typePhoto"
                val itemElementModel = ItemElementModel(
                    positionParent = index,
                    thumbUrl = iconLink,
                    priviewUrl = normalLink,
                    alpha = folder.default_alpha,
                    positionChild = i
                )
                itemElementModel.index = i
                itemElementModel.nameFolder = folder.name_folder
                itemElementModel.size_free = folder.start_index
                mListItemElement.add(itemElementModel)
            }
        }
        onSuccess(data.list_folder, mListItemElement)
    }
}
