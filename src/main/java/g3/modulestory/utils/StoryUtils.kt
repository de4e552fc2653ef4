package g3.modulestory.utils

import android.content.Context
import android.util.TypedValue
import contentserver.ContentHost
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.module.dialogmagic.unlock.TimeAdsManage

/** Settings of the story module: data folder, filter list addresses and the premium (VIP) state. */
object StoryUtils {
    var urlFrame = ""
    var URL_BEAUTY_FILTER = ""
    var URL_PRAME_FILTER = ""
    private var premium = false

    /** The sticker catalogue of the story editor, in the data folder (urlFrame). */
    val BASE_URL_STICKER: String
        get() = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
    val URL_STICKER_ONLINE: String
        get() = "API%2F" + urlFrame + "%2Fsticker_v2.json?alt=media"

    fun setUrlFilter(baseUrl: String, param: String) {
        URL_BEAUTY_FILTER = baseUrl
        URL_PRAME_FILTER = param
    }

    fun isPremium(): Boolean = premium

    fun setPremium(isPremium: Boolean) {
        premium = isPremium
    }

    /**
     * A template of a type other than 0 stays locked until the user is premium or has unlocked it
     * for a while by watching a video (TimeAdsManage key "STORY_PHOTO_OBJECT" + folder).
     */
    fun isLockStory(item: DataPhotoObject): Boolean =
        item.type != 0 && !isPremium() &&
                !TimeAdsManage.getInstance().hasCate("STORY_PHOTO_OBJECT" + item.folderName)

    /** The address of a template's preview, in the catalogue of the tab shown. */
    fun linkThumb(item: DataPhotoObject): String? {
        val res = TemplateStoryCacheData.mapListData?.get(TemplateStoryCacheData.currentConfig) ?: return null
        val thumb = item.thumb ?: return null
        return res.linkStart + res.rootFolder + "%2F" + item.category + "%2F" + item.folderName + "%2F" + thumb + res.token
    }

    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
