/*
 * Supplies the effect data list to onLoadDataSuccess. A Hawk-cached copy is served while a
 * SharedPreferences counter tracks cached reads. The JSON is fetched again through Retrofit and
 * RxJava when the counter is at MIN_TIME or reaches LIMIT_TIME. A successful fetch resets the
 * counter and replaces the cache, so the callback can fire twice in one checkCacheSky call: first
 * with cached data, then with fresh data.
 */
package g3.module.effect.data.remote

import android.content.Context

import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.module.effect.data.api.FilterClient
import g3.module.effect.data.api.TheDBInterface
import g3.module.effect.data.entities.DataEffect
import g3.module.effect.untils.EffectConstantMagic

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EffectPhotoFactory(private val context: Context, private val onLoadDataSuccess: (ArrayList<DataEffect>) -> Unit) {

    companion object {
        /**
         * Starting value of the read counter; checkCacheSky also compares the cache size against
         * it, which works as a non-empty test.
         */
        const val MIN_TIME: Int = 0
        const val LIMIT_TIME: Int = 10
        /**
         * Used as both the SharedPreferences file name and the key of the counter inside it.
         */
        const val cacheTimeFolder = "cacheTimeEffect"
        const val folderCacheName = "folderCacheEffect"
    }

    /**
     * Kotlin runs initializers in declaration order, so Hawk is ready before listCache reads it
     * below.
     */
    init {
        Hawk.init(context).build()
    }


    private val urlApi = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/example-bucket/o/"
    /**
     * %2F is the URL-encoded slash, which keeps the storage object path in one segment.
     */
    private val parameterName = "API%2F${EffectConstantMagic.FOLDER_API}%2Feffect_magic.json?alt=media&token=YOUR_STORAGE_TOKEN"
    private val apiService: TheDBInterface = FilterClient.getClient(urlApi)
    private var endLink = ""
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var startLink = ""
    private var folderData = ""
    private val listData = ArrayList<DataEffect>()
    private val listCache = Hawk.get(folderCacheName, arrayListOf<DataEffect>())
    /**
     * Trace: with an empty cache and counter 0, the cache is skipped and data is fetched. With a
     * cached list and counter 0, the counter becomes 1, the cache is delivered, and nothing is
     * fetched. At counter 9 it becomes 10 and a fetch follows.
     */
    fun checkCacheSky() {
        if (listCache.size > MIN_TIME) {
            val timeLocal = isTimeData(context)
            setTime(context, timeLocal!!.plus(1))
            onDataBackground(listCache)
        }
        // Reload from the network on first use or after LIMIT_TIME cached reads
        if (isTimeData(context)!! >= MIN_TIME + LIMIT_TIME || isTimeData(context) == MIN_TIME)
            loadDataSky()
    }


    private fun loadDataSky() {
        // The request runs on the IO scheduler and results arrive on the main thread. On error,
        // listCache is delivered only when it is empty, so the caller still gets an empty list. A
        // non-empty cache was already delivered by checkCacheSky.
        compositeDisposable.add(apiService.getShapeSky(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            listData.clear()
                            // The response is one DataEffect, so the list always holds exactly one
                            // element after a success.
                            listData.add(result)

                            setTime(context, MIN_TIME)
                            // Persists the list, which the next instance reads into listCache.
                            Hawk.put(folderCacheName, listData)
                            onDataBackground(listData)
                        },
                        { error ->
                            if (listCache.isEmpty()) onDataBackground(listCache)
                        }
                )
        )
    }

    private fun onDataBackground(listData: ArrayList<DataEffect>) {
        onLoadDataSuccess(listData)
    }


    /**
     * getInt returns the stored counter or MIN_TIME when none is stored, so the result is never
     * null.
     */
    private fun isTimeData(context: Context): Int? {
        val pref = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        return pref.getInt(cacheTimeFolder, MIN_TIME)
    }

    private fun setTime(context: Context, time: Int) {
        val pref = context.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt(cacheTimeFolder, time)
        // apply writes to disk later but updates the in-memory value at once, so the re-read in
        // checkCacheSky sees the new count.
        editor.apply()
    }


    /**
     * Empty pieces and spaces are kept, so "a,,b" gives ["a", "", "b"].
     */
    private fun getMode(string: String): ArrayList<String> {
        val listMode = arrayListOf<String>()
        val mode = string.split(",")
        for (item in mode) {
            listMode.add(item)
        }
        return listMode
    }


    private fun getLinkBackground(folderBackground: String, sourcePath: String): String {
        // For example, folderBackground "sky" and sourcePath "1" give startLink + folderData +
        // "%2Fsky%2F1.jpg" + endLink.
        return "$startLink${folderData}%2F$folderBackground%2F$sourcePath.jpg$endLink"
    }

    private fun getLinkThumbBackground(fileNameBackground: String, pathThumb: String): String {
        // Same pattern as getLinkBackground with an extra "icon" folder level before the file
        // name.
        return "$startLink$folderData%2F$fileNameBackground%2Ficon%2F$pathThumb.jpg${endLink}"
    }


}
