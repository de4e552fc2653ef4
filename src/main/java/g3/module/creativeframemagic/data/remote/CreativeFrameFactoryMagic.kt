/*
 * Keeps the creative-frame catalogue in Hawk storage and counts cached reads in a
 * SharedPreferences integer. checkCache bumps the counter and hands over any cached catalogue,
 * then calls loadData when nothing was cached or the count reached LIMIT_TIME. A successful load
 * resets the counter, rewrites the cache and calls the same callback, so one checkCache can
 * deliver twice: cached first, fresh later.
 */
package g3.module.creativeframemagic.data.remote

import android.app.Activity
import android.content.Context
import com.orhanobut.hawk.Hawk
import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Loads the creative-frame catalogue (ConstantCreativeFrame.urlFrame + paramFrame). A cached
 * catalogue is served at once; the network is asked on first use and after LIMIT_TIME cached
 * reads, and a fresh catalogue is cached and served too.
 */
class CreativeFrameFactoryMagic(
    private val activity: Activity,
    private val onLoadDataSuccess: (ArrayList<DataCreativeFrame>) -> Unit
) {
    companion object {
        const val MIN_TIME: Int = 0
        const val LIMIT_TIME: Int = 10
        const val cacheTimeFolder = "cacheTimeCreativeFrame"
        const val folderCacheName = "folderCacheCreativeFrame"
    }

    init {
        // Must run before the Hawk reads and writes in checkCache and loadData; it runs again on
        // each new instance.
        Hawk.init(activity).build()
    }

    private val compositeDisposable = CompositeDisposable()

    fun checkCache() {
        val listCache = Hawk.get(folderCacheName, arrayListOf<DataCreativeFrame>())
        // MIN_TIME is 0 here, so any cached catalogue is served and counted as one read.
        if (listCache.size > MIN_TIME) {
            setTime(getTime() + 1)
            onLoadDataSuccess(listCache)
        }
        // After a load resets the counter to 0, reads one to nine serve only the cache, and the
        // tenth reaches 10 and also loads. A counter still at 0 here means nothing was cached.
        if (getTime() >= MIN_TIME + LIMIT_TIME || getTime() == MIN_TIME) {
            loadData()
        }
    }

    private fun loadData() {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .build()
        // ConstantCreativeFrame.setUrlFrame must have run first, and Retrofit refuses a base URL
        // whose path does not end in "/".
        val api = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(ConstantCreativeFrame.urlFrame)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CreativeFrameApi::class.java)
        compositeDisposable.add(
            api.getCreativeFrame(ConstantCreativeFrame.paramFrame)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val listData = arrayListOf(result)
                    setTime(MIN_TIME)
                    Hawk.put(folderCacheName, listData)
                    // The cache is written even when the activity is finishing; only the callback
                    // is skipped.
                    if (!activity.isFinishing) {
                        onLoadDataSuccess(listData)
                    }
                }, {
                    // A failed first load (nothing cached) hands on an empty catalogue, so loading ends
                    if (!activity.isFinishing && Hawk.get(folderCacheName, arrayListOf<DataCreativeFrame>()).isEmpty()) {
                        onLoadDataSuccess(arrayListOf())
                    }
                })
        )
    }

    /**
     * The count of cached reads since the last load, 0 when never written.
     */
    private fun getTime(): Int {
        return activity.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE)
            .getInt(cacheTimeFolder, MIN_TIME)
    }

    private fun setTime(time: Int) {
        activity.getSharedPreferences(cacheTimeFolder, Context.MODE_PRIVATE).edit()
            .putInt(cacheTimeFolder, time).apply()
    }
}
