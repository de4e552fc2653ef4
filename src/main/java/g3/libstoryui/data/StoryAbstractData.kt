package g3.libstoryui.data

import android.content.Context
import com.google.gson.Gson
import contentserver.ContentHost
import g3.libstoryui.network.TemplateStoryResponse
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.modulestory.utils.StoryDBManage
import g3.modulestory.utils.StoryUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads one tab's template catalogue into TemplateStoryCacheData.mapListData[config]. A catalogue
 * already loaded is used as it is; else it is downloaded from the data folder and kept in
 * StoryDBManage; when the download fails the one kept last time is used, and with none kept the
 * request fails.
 */
abstract class StoryAbstractData {
    var iStoryResponseDataSuccess: IStoryResponseDataSuccess? = null

    /** The tab this catalogue fills. */
    protected abstract val config: String

    /** The catalogue's file in the data folder. */
    protected abstract val fileName: String

    fun checkDataExist(context: Context) {
        if (TemplateStoryCacheData.mapListData?.get(config) != null) {
            iStoryResponseDataSuccess?.onSuccess()
            return
        }
        val url = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/API%2F" +
                StoryUtils.urlFrame + "%2F" + fileName + "?alt=media"
        Single.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code())
                Gson().fromJson(response.body()!!.string(), TemplateStoryResponse::class.java)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                StoryDBManage.addHistory(config, data)
                onData(data)
            }, {
                it.printStackTrace()
                onData(StoryDBManage.getTemplateStoryResponse(config))
            })
    }

    private fun onData(data: TemplateStoryResponse?) {
        if (data?.dataObject?.listPhoto == null) {
            iStoryResponseDataSuccess?.onFailed()
            return
        }
        TemplateStoryCacheData.mapListData?.put(config, data)
        iStoryResponseDataSuccess?.onSuccess()
    }
}
