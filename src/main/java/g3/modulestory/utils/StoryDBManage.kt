package g3.modulestory.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.TemplateStoryResponse

/**
 * What the story module keeps on the device: the last template catalogue loaded for each tab (used
 * when the catalogue can't be loaded) and, per tab, the templates saved most recently, newest first.
 */
object StoryDBManage {
    private const val PREFS = "StoryDBManage"
    private const val KEY_HISTORY = "HISTORY_"
    private const val KEY_RECENT = "RECENT_"

    private var preferences: SharedPreferences? = null
    private val gson = Gson()

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    fun addHistory(config: String, data: TemplateStoryResponse) {
        preferences?.edit()?.putString(KEY_HISTORY + config, gson.toJson(data))?.apply()
    }

    fun getTemplateStoryResponse(config: String): TemplateStoryResponse? {
        val json = preferences?.getString(KEY_HISTORY + config, null) ?: return null
        return try {
            gson.fromJson(json, TemplateStoryResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Puts item first in the tab's recents; an earlier entry of the same template is dropped. */
    fun saveItemStory(config: String, item: DataPhotoObject) {
        val prefs = preferences ?: return
        val recents = getListItemStory(config)
        recents.removeAll { it.folderName == item.folderName && it.category == item.category }
        recents.add(0, item)
        prefs.edit().putString(KEY_RECENT + config, gson.toJson(recents)).apply()
    }

    fun getListItemStory(config: String): ArrayList<DataPhotoObject> {
        val json = preferences?.getString(KEY_RECENT + config, null) ?: return ArrayList()
        return try {
            gson.fromJson(json, object : TypeToken<ArrayList<DataPhotoObject>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }
}
