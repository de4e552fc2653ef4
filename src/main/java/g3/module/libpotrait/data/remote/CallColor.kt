package g3.module.libpotrait.data.remote

import android.content.Context
import g3.module.libpotrait.data.entities.ColorData
import io.reactivex.disposables.CompositeDisposable

/** Loads the portrait colour sets (see CallPortraitData). */
class CallColor(
    url: String,
    param: String,
    folderCache: String,
    cacheTime: String,
    context: Context,
    compositeDisposable: CompositeDisposable,
    onLoadDataSuccess: (ArrayList<ColorData>) -> Unit
) : CallPortraitData<ColorData>(url, param, folderCache, cacheTime, context, compositeDisposable, onLoadDataSuccess) {
    override fun request(api: PortraitApi, param: String) = api.getColor(param)
}
