/*
 * Fetches the double-exposure catalogue and flattens it into per-image items.
 * getDataDoubleExposure runs the request on the io scheduler and hands the parsed response, or the
 * error, to the callbacks on the Android main thread. readDataDoubleExposure then takes that
 * response and builds one DoubleExposureItemModel for each file number from 1 to totalFile in
 * every folder. The URLs are assembled from the shared link pieces. The two Boolean fields are
 * scratch values, reset at the start of each read and overwritten for every item.
 */
package g3.magic.module.doubleexposure.retrofit.remote

import g3.magic.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.magic.module.doubleexposure.entities.DoubleExposureItemModel
import g3.magic.module.doubleexposure.entities.DoubleExposureResponseModel
import g3.magic.module.doubleexposure.retrofit.api.DoubleExposureDataClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DoubleExposureDataFactory {

    /**
     * Marks whether the item being built is the last file in its folder.
     */
    private var mIsEnd: Boolean = false
    private var mIsStart: Boolean = false

    /**
     * The subscription is added to the caller's CompositeDisposable, so clearing it cancels the
     * request and no callback fires afterwards.
     */
    fun getDataDoubleExposure(
            compositeDisposable: CompositeDisposable,
            urlApi: String,
            parameterName: String,
            onDataSuccess: (DoubleExposureResponseModel) -> Unit,
            onDataError: (Throwable) -> Unit) {

        compositeDisposable.add(
                DoubleExposureDataClient.getClient(urlApi).getApiDataSticker(parameterName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ x -> onDataSuccess(x) }

                                // Error
                        ) { error -> onDataError(error) }
        )
    }

    /**
     * @param data : data return from server
     * @param onSuccess : return data export into 2 array list: list folder and list item
     */
    fun readDataDoubleExposure(data: DoubleExposureResponseModel, onSuccess: (ArrayList<DoubleExposureFolderModel>, ArrayList<DoubleExposureItemModel>) -> Unit) {
        // A copy of the folder list is handed to onSuccess, not the response's own list.
        val listDoubleExposureFolderModel = ArrayList<DoubleExposureFolderModel>()
        listDoubleExposureFolderModel.addAll(data.listFolder)

        val listDoubleExposureItemModel = ArrayList<DoubleExposureItemModel>()
        mIsStart = false
        mIsEnd = false

        val startLink = data.startLink
        val endLink = data.endLink
        val rootFolder = data.rootFolder
        val typePhoto = data.typePhoto

        val numberFolder = listDoubleExposureFolderModel.size
        var indexImage: Int
        var newNumber: Int
        var link: String
        var linkThumb: String

        // With no folders, both lists stay empty and onSuccess is still called.
        if (numberFolder > 0) {
            for (i in 0 until numberFolder) {
                val itemFolder = listDoubleExposureFolderModel[i]
                // Folders with totalFile below 1 add no items.
                if (1 <= itemFolder.totalFile) {
                    for (j in 1..itemFolder.totalFile) {
                        indexImage = j
                        // newNumber is one more than the file index, so file 1 is stored with
                        // number 2.
                        newNumber = j + 1
                        // The first branch is tested first, so a folder with exactly one file
                        // marks that item as start and never as end.
                        if (indexImage == 1) {
                            mIsStart = true
                            mIsEnd = false
                        } else if (indexImage == itemFolder.totalFile) {
                            mIsStart = false
                            mIsEnd = true
                        } else {
                            mIsStart = false
                            mIsEnd = false
                        }
                        // For example, with startLink S, rootFolder r, nameFolder a, thumbFolder
                        // t, file 2, typePhoto png and endLink E, this gives Sr/a/t/2.pngE. The
                        // link value includes the thumbFolder segment.
                        link = startLink + rootFolder + "/" +
                                itemFolder.nameFolder + "/" +
                                itemFolder.thumbFolder + "/" +
                                indexImage + "." + typePhoto + endLink
                        // This is the same URL without the thumbFolder segment, so the example
                        // above gives Sr/a/2.pngE.
                        linkThumb = startLink + rootFolder + "/" +
                                itemFolder.nameFolder + "/" +
                                indexImage + "." + typePhoto + endLink
                        listDoubleExposureItemModel.add(
                                DoubleExposureItemModel(
                                        mIsStart,
                                        mIsEnd,
                                        link,
                                        linkThumb,
                                        i,
                                        itemFolder.nameFolder,
                                        newNumber,
                                        itemFolder.size_free
                                )
                        )
                    }
                }
            }
        }

        // The callback runs synchronously on the caller's thread once every folder has been
        // expanded.
        onSuccess(listDoubleExposureFolderModel, listDoubleExposureItemModel)
    }
}
