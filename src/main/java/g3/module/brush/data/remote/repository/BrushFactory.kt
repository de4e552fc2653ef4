/*
 * Loads the catalogue cache-first, then from the network. Cached JSON is parsed and handed to
 * onSuccess synchronously; then a request runs on an io thread, and its body is cached and handed
 * over on the main thread. onSuccess can therefore run twice, once, or not at all (no cache and a
 * failed fetch). The subscription lives in the caller's CompositeDisposable, so clearing it drops
 * a pending delivery.
 */
package g3.module.brush.data.remote.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import contentserver.ContentHost
import g3.module.brush.data.entities.BrushData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The brush catalogue. [checkCache] hands the cached list to [onSuccess] at once when there is one, then fetches the
 * list online, caches it and hands it over again.
 */
class BrushFactory(
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onSuccess: (ArrayList<BrushData>) -> Unit
) {

    fun checkCache() {
        // The raw JSON string is stored, not parsed objects, so each read parses again.
        val cache: String? = Hawk.get(KEY_CACHE_BRUSH, null)
        cache?.let { onSuccess(parse(it)) }
        compositeDisposable.add(
            Single.fromCallable {
                // A new OkHttpClient is built on every call; the address is the content base plus
                // the catalogue path.
                OkHttpClient().newCall(Request.Builder().url(ContentHost.base() + URL_BRUSH).build()).execute()
                    .use { response ->
                        if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code())
                        response.body()!!.string()
                    }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ json ->
                    Hawk.put(KEY_CACHE_BRUSH, json)
                    onSuccess(parse(json))
                }, {
                    it.printStackTrace()
                })
        )
    }

    /**
     * The TypeToken keeps the element type, so Gson builds BrushData items rather than maps.
     */
    private fun parse(json: String): ArrayList<BrushData> =
        Gson().fromJson(json, object : TypeToken<ArrayList<BrushData>>() {}.type)

    companion object {
        private const val KEY_CACHE_BRUSH = "HAWK_KEY_CACHE_BRUSH"
        private const val URL_BRUSH =
            "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/API%2Fbrush.json?alt=media"
    }
}
