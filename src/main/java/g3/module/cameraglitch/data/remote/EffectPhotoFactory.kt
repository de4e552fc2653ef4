package g3.module.cameraglitch.data.remote

import android.content.Context

import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.module.cameraglitch.util.Utils
import g3.module.effect.data.api.FilterClient
import g3.module.effect.data.entities.DataEffect

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The glitch catalogue (glitch.json: percent_ads, the free leading share of the list). The cached copy is handed
 * on at once; the catalogue is fetched again when there is none, and the fresh copy is handed on and cached.
 */
class EffectPhotoFactory(private val context: Context, private val onLoadDataSuccess: (ArrayList<DataEffect>) -> Unit) {

    companion object {
        const val folderCacheName = "folderCacheGlitch"
    }

    private val compositeDisposable = CompositeDisposable()

    fun checkCacheSky() {
        if (!Hawk.isBuilt()) Hawk.init(context).build()
        val listCache = Hawk.get(folderCacheName, arrayListOf<DataEffect>())
        if (listCache.isNotEmpty()) {
            onLoadDataSuccess(listCache)
            return
        }
        val base = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        compositeDisposable.add(FilterClient.getClient(base)
            .getShapeSky("API%2F${Utils.urlFrame}%2Fglitch.json?alt=media")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val list = arrayListOf(result)
                Hawk.put(folderCacheName, list)
                onLoadDataSuccess(list)
            }, { onLoadDataSuccess(arrayListOf()) }))
    }

    fun clear() {
        compositeDisposable.clear()
    }
}
