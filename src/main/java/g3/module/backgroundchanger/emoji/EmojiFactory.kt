package g3.module.backgroundchanger.emoji

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL

/**
 * The emoji catalogue: a JSON list of [DataDetailEmoji] at baseApi + param. A copy is kept in the cache folder
 * folderCache and used for folderCacheTime hours; after that the catalogue is downloaded again (the old copy is used
 * when the download fails). [onResult] gets the list on the main thread.
 */
class EmojiFactory(
    private val baseApi: String,
    private val param: String,
    private val folderCache: String,
    private val folderCacheTime: String,
    private val context: Context,
    private val compositeDisposable: CompositeDisposable,
    private val onResult: (List<DataDetailEmoji>) -> Unit
) {
    private val fileCache: File
        get() = File(File(context.cacheDir, folderCache), "emoji.json")

    fun checkCache() {
        compositeDisposable.add(Single.fromCallable { load() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { it.printStackTrace() }))
    }

    private fun load(): List<DataDetailEmoji> {
        val file = fileCache
        val maxAge = (folderCacheTime.toLongOrNull() ?: 0L) * 60 * 60 * 1000
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < maxAge) {
            return parse(file.readText())
        }
        val json = try {
            URL(baseApi + param).openStream().bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            if (file.exists()) return parse(file.readText()) else throw e
        }
        val list = parse(json)
        file.parentFile?.mkdirs()
        file.writeText(json)
        return list
    }

    private fun parse(json: String): List<DataDetailEmoji> =
        Gson().fromJson(json, object : TypeToken<List<DataDetailEmoji>>() {}.type) ?: emptyList()
}
