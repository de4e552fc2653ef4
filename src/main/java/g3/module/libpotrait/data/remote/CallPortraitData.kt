package g3.module.libpotrait.data.remote

import android.content.Context
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Loads a portrait catalogue (url + param; CallPortrait the frames, CallColor the colour sets). A
 * cached list (Hawk key folderCache) is served at once; the network is asked on first use and after
 * LIMIT_TIME cached reads (counted under cacheTime), and a fresh list is cached and served too.
 */
abstract class CallPortraitData<T>(
    private val url: String,
    private val param: String,
    private val folderCache: String,
    private val cacheTime: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onLoadDataSuccess: (ArrayList<T>) -> Unit
) {
    companion object {
        const val MIN_TIME: Int = 0
        const val LIMIT_TIME: Int = 10
    }

    protected abstract fun request(api: PortraitApi, param: String): Observable<ArrayList<T>>

    init {
        Hawk.init(context).build()
    }

    fun checkCache() {
        val listCache = Hawk.get(folderCache, arrayListOf<T>())
        if (listCache.size > MIN_TIME) {
            setTime(getTime() + 1)
            onLoadDataSuccess(listCache)
        }
        if (getTime() >= MIN_TIME + LIMIT_TIME || getTime() == MIN_TIME) {
            loadData()
        }
    }

    private fun loadData() {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .build()
        val api = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PortraitApi::class.java)
        compositeDisposable.add(
            request(api, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    setTime(MIN_TIME)
                    Hawk.put(folderCache, result)
                    onLoadDataSuccess(result)
                }, { })
        )
    }

    private fun getTime(): Int {
        return context.getSharedPreferences(cacheTime, Context.MODE_PRIVATE)
            .getInt(cacheTime, MIN_TIME)
    }

    private fun setTime(time: Int) {
        context.getSharedPreferences(cacheTime, Context.MODE_PRIVATE).edit()
            .putInt(cacheTime, time).apply()
    }
}
