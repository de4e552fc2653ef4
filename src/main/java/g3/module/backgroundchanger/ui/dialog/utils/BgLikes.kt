/*
 * Stores likes as boolean entries: insertItemToDb writes true under the item's key, and
 * deleteItemInDb removes that key. Both do nothing when the preferences are null. Each object
 * prefixes its keys differently, so the same link liked in two lists stays two separate entries.
 * Writes go through apply, which updates the in-memory preferences at once and saves to disk in
 * the background.
 */
package g3.module.backgroundchanger.ui.dialog.utils

import android.content.SharedPreferences
import android.graphics.Bitmap
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.list.data.entities.BgImageHorizontal

// The liked items of each list, kept in the presenter's preferences (its viewModel) under one key per item.

object BgBackgroundUtils {
    fun key(item: BgImageHorizontal) = "BG_" + item.uriThumb
    fun insertItemToDb(item: BgImageHorizontal, viewModel: SharedPreferences?) {
        viewModel?.edit()?.putBoolean(key(item), true)?.apply()
    }
    fun deleteItemInDb(item: BgImageHorizontal, viewModel: SharedPreferences?) {
        viewModel?.edit()?.remove(key(item))?.apply()
    }
}

object BgBlurUtils {
    /**
     * There is one key per blur level, so any two items with the same blurValue share one like.
     */
    fun key(item: BgImage) = "BLUR_" + item.blurValue
    fun insertItemToDb(item: BgImage, viewModel: SharedPreferences?) {
        viewModel?.edit()?.putBoolean(key(item), true)?.apply()
    }
    fun deleteItemInDb(item: BgImage, viewModel: SharedPreferences?) {
        viewModel?.edit()?.remove(key(item))?.apply()
    }
}

object BgColorUtils {
    /**
     * Type and both colours form the key, so a single colour and a gradient starting at the same
     * hue are liked apart. For example, GRADIENT_COLOR from #FF0000 to #0000FF gives
     * COLOR_GRADIENT_COLOR_#FF0000_#0000FF.
     */
    fun key(item: ColorItemModel) = "COLOR_" + item.type + "_" + item.hueColor + "_" + item.hueColorEnd
    fun insertItemToDb(item: ColorItemModel, viewModel: SharedPreferences?) {
        viewModel?.edit()?.putBoolean(key(item), true)?.apply()
    }
    fun deleteItemInDb(item: ColorItemModel, viewModel: SharedPreferences?) {
        viewModel?.edit()?.remove(key(item))?.apply()
    }
}

object BgEmojiUtils {
    /** The emoji tile last loaded by the emoji screen; its save draws this one. */
    var emoji: Bitmap? = null

    fun key(item: DataDetailEmoji) = "EMOJI_" + item.urlIcon
    fun insertItemToDb(item: DataDetailEmoji, viewModel: SharedPreferences?) {
        viewModel?.edit()?.putBoolean(key(item), true)?.apply()
    }
    fun deleteItemInDb(item: DataDetailEmoji, viewModel: SharedPreferences?) {
        viewModel?.edit()?.remove(key(item))?.apply()
    }
}

object BgOverlayUtils {
    fun key(item: DataUrl) = "OVERLAY_" + item.link_icon
    /**
     * Only the icon link forms the key; neither dataSuccess nor position is used. The same link in
     * two categories therefore shares one like.
     */
    fun insertItemToDb(dataSuccess: DataSuccess, position: Int, item: DataUrl, viewModel: SharedPreferences?) {
        viewModel?.edit()?.putBoolean(key(item), true)?.apply()
    }
    fun deleteItemInDb(dataSuccess: DataSuccess, position: Int, item: DataUrl, viewModel: SharedPreferences?) {
        viewModel?.edit()?.remove(key(item))?.apply()
    }
}
