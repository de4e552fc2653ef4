/*
 * Keeps the background list as raw JSON in Hawk and parses it with Gson only when handing it over.
 * The refresh is a blocking OkHttp call on the RxJava io scheduler, and its result arrives on the
 * main thread. With a stale cache, onLoaded runs twice: first with the cached list, then with the
 * downloaded one.
 */
package g3.editor.utils.data.remote

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import contentserver.ContentHost
import g3.editor.utils.entities.DataListBackgroundClassic
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The collage background catalogue. [checkCacheSky] hands the list cached under [keyCache] to
 * [onLoaded] at once when there is one; when there is none, or the cache is older than a day (time
 * kept under [keyCacheTime]), it fetches the list, caches it and hands it over.
 */
class CollageClassicFactory(
    private val keyCache: String,
    private val keyCacheTime: String,
    private val activity: Activity,
    private val onLoaded: (ArrayList<DataListBackgroundClassic>) -> Unit
) {

    fun checkCacheSky() {
        // Hawk has to be built before get or put will work.
        if (!Hawk.isBuilt()) Hawk.init(activity.applicationContext).build()
        val cache: String? = Hawk.get(keyCache, null)
        val time: Long = Hawk.get(keyCacheTime, 0L)
        cache?.let { onLoaded(parse(it)) }
        // A missing time reads as 0, so the age is huge and a download starts. A list saved 3
        // hours ago (10,800,000 ms) is under ONE_DAY (86,400,000 ms), so no download starts.
        if (cache != null && System.currentTimeMillis() - time < ONE_DAY) return
        Single.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(ContentHost.base() + URL_BACKGROUND).build()).execute()
                .use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code())
                    // The raw JSON is returned so it can be cached unparsed.
                    response.body()!!.string()
                }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                Hawk.put(keyCache, json)
                Hawk.put(keyCacheTime, System.currentTimeMillis())
                // The cache is refreshed even when the activity is finishing; only the callback is
                // skipped.
                if (!activity.isFinishing) onLoaded(parse(json))
            }, {
                it.printStackTrace()
                // An empty list is handed over only when nothing came from the cache; a cached
                // list already delivered stays.
                if (cache == null && !activity.isFinishing) onLoaded(ArrayList())
            })
    }

    private fun parse(json: String): ArrayList<DataListBackgroundClassic> =
        Gson().fromJson(json, object : TypeToken<ArrayList<DataListBackgroundClassic>>() {}.type)

    companion object {
        private const val ONE_DAY = 24 * 60 * 60 * 1000L
        private const val URL_BACKGROUND =
            "firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/API%2FAllApp%2Fcollage_classic_background.json?alt=media"
    }
}
