package g3.module.libpotrait.data.remote

import android.content.Context
import g3.module.libpotrait.data.entities.DataPortraitDetail
import io.reactivex.disposables.CompositeDisposable

/** Loads the portrait frame list (see CallPortraitData). */
class CallPortrait(
    url: String,
    param: String,
    folderCache: String,
    cacheTime: String,
    context: Context,
    compositeDisposable: CompositeDisposable,
    onLoadDataSuccess: (ArrayList<DataPortraitDetail>) -> Unit
) : CallPortraitData<DataPortraitDetail>(url, param, folderCache, cacheTime, context, compositeDisposable, onLoadDataSuccess) {
    override fun request(api: PortraitApi, param: String) = api.getPortrait(param)
}
