package g3.libstoryui.utils

import android.content.Context
import g3.libstoryui.callback.IOnStoryDataListenner
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.network.TemplateStoryResponse
import g3.modulestory.utils.StoryDBManage

/**
 * The loaded template catalogues by tab ("STORY_TAB_STORY", "STORY_TAB_COLLAGE"), the tab shown,
 * the categories whose video was watched, the favourite templates, and who is told when a
 * catalogue is ready.
 */
object TemplateStoryCacheData {
    var mapListData: HashMap<String, TemplateStoryResponse>? = null
    var currentConfig: String = "STORY_TAB_STORY"
    var listWatchedVideo: ArrayList<PhotoObject>? = null
    var listFavourite: ArrayList<DataPhotoObject>? = null
    var callBackData: IOnStoryDataListenner? = null
        private set

    fun init(context: Context) {
        StoryDBManage.init(context)
        if (mapListData == null) {
            mapListData = HashMap()
        }
        if (listWatchedVideo == null) {
            listWatchedVideo = ArrayList()
        }
        if (listFavourite == null) {
            listFavourite = ArrayList()
        }
    }

    fun setCallBackData(callBack: IOnStoryDataListenner) {
        callBackData = callBack
    }
}
