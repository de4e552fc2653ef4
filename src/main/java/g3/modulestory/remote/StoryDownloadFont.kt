package g3.modulestory.remote

import android.os.Environment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads a template's font (linkStart + urlFont) to .G3_STORY_FONT/nameFont on external storage,
 * where the editor looks for it, then calls onSuccess (or onError) on the main thread.
 */
class StoryDownloadFont(
    private val linkStart: String,
    private val urlFont: String,
    private val nameFont: String,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) {
    fun loadFont() {
        Single.fromCallable {
            val folder = File(Environment.getExternalStorageDirectory().toString() + File.separator + ".G3_STORY_FONT")
            folder.mkdirs()
            val file = File(folder, nameFont)
            OkHttpClient().newCall(Request.Builder().url(linkStart + urlFont).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code())
                // Written under another name first, so a broken download never looks like a font.
                val part = File(folder, "$nameFont.part")
                part.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
                if (!part.renameTo(file)) throw IllegalStateException("cannot keep $file")
            }
            file
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess() }, {
                it.printStackTrace()
                onError()
            })
    }
}
