/*
 * Holds the editor's shared content settings: a data-folder name, a base URL and relative path for
 * each online catalogue, string tags for editor features, and an unlock flag that it passes out to
 * feature modules. setFolder is the only code that fills the URL fields. It first copies the
 * folder into several modules, then builds every base and path from ContentHost.base() and that
 * folder. Until setFolder runs, each URL field keeps its initial value, so it must be called
 * before anything reads them. updateAllUnlockVideo only copies one boolean into module fields and
 * keeps no copy here.
 */
package g3.editor.magic.utils

import com.example.libhaircolor.utils.HairUtils

import contentserver.ContentHost
import g3.magic.module.doubleexposure.apputils.DoubleExposureConstants
import g3.magic.sky.module.apputil.MGSSkyConstant
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.utils.ViewUtils
import g3.module.cameraglitch.util.Utils
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.effect.untils.EffectConstantMagic
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.module.libframemagic.apputils.FrameConstant
import g3.module.libspiralmagic.apputils.SpiralConstant
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.apputils.TextOnConstant
import g3.module.pipframemagic.utils.PipUtils
import g3.modulestory.utils.StoryUtils

/**
 * Being a Kotlin object, there is one instance per process, and every reader sees whatever
 * setFolder last wrote.
 */
object ConstantMagic {

    //data
    var FOLDER_DATA_API = ""
    /**
     * Each base field pairs with the path field after it, and the base ends in a slash so the two
     * join by plain concatenation.
     */
    var BASE_URL_DISPERSIOM = ""
    var URL_DISPERSION_ONLINE: String = ""

    var BASE_URL_FRAME = ""
    var URL_FRAME_ONLINE: String = ""

    var BASE_URL_SPIRAL = ""
    var URL_SPIRAL_ONLINE: String = ""

    /**
     * The shape path is built without FOLDER_DATA_API, so it stays the same whatever folder is
     * set.
     */
    var BASE_URL_SHAPE = ""
    var URL_SHAPE_ONLINE: String = ""

    var BASE_URL_STICKER_DE = ""
    var URL_STICKER_ONLINE_DE: String = ""

    var BASE_URL_SKY = ""
    var URL_SKY_ONLINE: String = ""

    var BASE_URL_OVERLAY = ""
    var URL_OVERLAY_ONLINE: String = ""

    var BASE_URL_ELEMENT = ""
    var URL_ELEMENT_ONLINE: String = ""

    /**
     * Here the base stops right after the bucket name and the path begins with "o/", so
     * URL_BEAUTY_FILTER + URL_PRAME_FILTER gives the same layout as the other pairs.
     */
    var URL_BEAUTY_FILTER = ""
    var URL_PRAME_FILTER = ""

    /**
     * URL_API_FRAME is the base and PRAM_FRAME is the folder-specific path for creative frames.
     */
    var URL_API_FRAME = ""
    var PRAM_FRAME = ""

    /**
     * The VN and EN quote paths differ only in data_vi.json versus data_en.json, and both use a
     * fixed TextOnPhoto directory that ignores FOLDER_DATA_API.
     */
    var VN_BASE_URL = ""
    var VN_URL_QUOTE_ONLINE = ""

    var EN_BASE_URL = ""
    var EN_URL_QUOTE_ONLINE = ""

    var BASE_URL_STICKER_TEXT = ""
    var URL_STICKER_ONLINE_TEXT = ""


    var BASE_URL_FONT = ""
    var URL_FONT_ONLINE = ""

    /**
     * BASE_URL_FONT_ZIP ends inside the font directory and URL_FONT_ONLINE_ZIP starts with ".zip",
     * so a file name goes between them; with name "abc" the URL ends in "font%2Fabc.zip" followed
     * by the query.
     */
    var BASE_URL_FONT_ZIP = ""
    var URL_FONT_ONLINE_ZIP = ""


    /**
     * Most of these tags use their own constant name as the value.
     */
    const val TYPE_BEAUTY_COLLAGE = "TYPE_BEAUTY_COLLAGE"

    const val TYPE_BEAUTY_LIST_COLLAGE = "TYPE_BEAUTY_LIST_COLLAGE"

    const val BEAUTY_CATE = "BEAUTY_CATE"

    const val CATE_CREATIVE_FRAME = "CATE_CREATIVE_FRAME"
    const val CROP_STYLE = "CROP_STYLE"
    const val CROP_CARTOON = "CROP_CARTOON"

    const val DATA_FRAME_CATE = "DATA_FRAME_CATE"
    const val DATA_FRAME_INDEX = "DATA_FRAME_INDEX"
    const val DATA_FRAME_TAB = "DATA_FRAME_TAB"
    const val PATH_BEAUTY = "PATH_BEAUTY"


    const val TYPE_BEAUTY_GLITCH = "TYPE_BEAUTY_GLITCH"
    const val TYPE_BEAUTY_LIST_GLITCH = "TYPE_BEAUTY_LIST_GLITCH"

    const val TYPE_BEAUTY_SPIRAL = "TYPE_BEAUTY_SPIRAL"
    const val TYPE_BEAUTY_PORTRAIT = "TYPE_BEAUTY_PORTRAIT"
    const val TYPE_BEAUTY_LIST_MAGIC = "TYPE_BEAUTY_LIST_MAGIC"
    const val TYPE_BEAUTY_HAIR = "TYPE_BEAUTY_HAIR"
    const val TYPE_BEAUTY_BG_EFFECT = "TYPE_BEAUTY_BG_EFFECT"
    const val TYPE_BEAUTY_BRUSH = "TYPE_BEAUTY_BRUSH"
    const val TYPE_BEAUTY_BG_BLUR="TYPE_BEAUTY_BG_BLUR"
    const val TYPE_BEAUTY_BG_EMOJI="TYPE_BEAUTY_BG_EMOJI"

    const val TYPE_BEAUTY_LIST_BACKGROUND_BLUR="TYPE_BEAUTY_LIST_BACKGROUND_BLUR"
    const val TYPE_BEAUTY_LIST_BACKGROUND_EMOJI="TYPE_BEAUTY_LIST_BACKGROUND_EMOJI"

    const val TYPE_BEAUTY_LIST_BACKGROUND="TYPE_BEAUTY_LIST_COLLAGE"
    const val TYPE_BEAUTY_LIST_BACKGROUND_COLOR="TYPE_BEAUTY_LIST_BACKGROUND_COLOR"
    const val TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT="TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT"

    const val TYPE_BEAUTY_CHANGE_BG = "TYPE_BEAUTY_CHANGE_BG"
    const val TYPE_BEAUTY_BG_COLOR = "TYPE_BEAUTY_BG_COLOR"

    const val TYPE_BEAUTY_FRAME = "TYPE_BEAUTY_FRAME"
    const val TYPE_BEAUTY_PIP = "TYPE_BEAUTY_PIP"
    const val TYPE_BEAUTY_LIST_PIP = "TYPE_BEAUTY_LIST_PIP"
    const val TYPE_BEAUTY_TEXT = "TYPE_BEAUTY_TEXT"
    const val TYPE_BEAUTY_STICKER = "TYPE_BEAUTY_STICKER"
    const val TYPE_BEAUTY_COLLAGE_CLASSIC = "TYPE_BEAUTY_COLLAGE_CLASSIC"
    const val TYPE_BEAUTY_FILTER = "TYPE_BEAUTY_FILTER"

    const val TYPE_BEAUTY_SKY = "TYPE_BEAUTY_SKY"
    const val TYPE_BEAUTY_LIST_FILTER = "TYPE_BEAUTY_LIST_FILTER"

    // Stores the data folder, passes it on to the modules and rebuilds the online data URLs from it.
    fun setFolder(folder: String) {
        // The folder is stored first because every folder-based path below reads FOLDER_DATA_API,
        // not the parameter.
        FOLDER_DATA_API = folder


        // Seven modules receive the folder unchanged in urlFrame, before any URL is built.
        EffectConstantMagic.urlFrame = FOLDER_DATA_API
        HairUtils.urlFrame = FOLDER_DATA_API
        Utils.urlFrame = FOLDER_DATA_API
        TextOnConstant.urlFrame = FOLDER_DATA_API

        ViewUtils.urlFrame = FOLDER_DATA_API
        StoryUtils.urlFrame = FOLDER_DATA_API
        PipUtils.urlFrame = FOLDER_DATA_API

        // Each base is ContentHost.base() plus a fixed host and path, and the result is fixed at
        // this call, so a later change in ContentHost reaches these fields only on the next
        // setFolder call.
        BASE_URL_DISPERSIOM = ContentHost.base() + "assets-cdn.example/PhotoMotion/"
        URL_DISPERSION_ONLINE = "API/photo_motion_mask.json"

        BASE_URL_FRAME = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        // The folder sits between URL-encoded slashes (%2F), so the object name stays one segment;
        // with folder "abc" the path becomes "API%2Fabc%2Fframes_v2.json" plus the query. The
        // folder itself is not encoded, so a value containing "/", "?" or "&" would change how the
        // URL splits.
        URL_FRAME_ONLINE = "API%2F" + FOLDER_DATA_API + "%2Fframes_v2.json?alt=media&token=YOUR_FRAMES_TOKEN"

        BASE_URL_SPIRAL = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_SPIRAL_ONLINE = "API%2F" + FOLDER_DATA_API + "%2Fspiral.json?alt=media&token=YOUR_SPIRAL_TOKEN"

        BASE_URL_SHAPE = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-second-bucket.appspot.com/o/"
        URL_SHAPE_ONLINE =
            "API%2Fmask_shape.json?alt=media&token=YOUR_MASK_SHAPE_TOKEN"

        BASE_URL_STICKER_DE = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_STICKER_ONLINE_DE = "API%2F" + FOLDER_DATA_API + "%2Fdoubleexposure.json?alt=media&token=YOUR_DOUBLE_EXPOSURE_TOKEN"

        BASE_URL_SKY = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_SKY_ONLINE = "API%2F" + FOLDER_DATA_API + "%2Fsky.json?alt=media&token=YOUR_SKY_TOKEN"

        BASE_URL_OVERLAY = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_OVERLAY_ONLINE = "API%2F" + FOLDER_DATA_API + "%2Foverlay.json?alt=media&token=YOUR_OVERLAY_TOKEN"

        BASE_URL_ELEMENT = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_ELEMENT_ONLINE = "API%2F" + FOLDER_DATA_API + "%2Felement.json?alt=media&token=YOUR_ELEMENT_TOKEN"

        URL_BEAUTY_FILTER =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/"
        URL_PRAME_FILTER =
            "o/API%2F" + FOLDER_DATA_API + "%2Fphoto_filter_v2.json?alt=media&token=YOUR_PHOTO_FILTER_TOKEN"

        //magic frame
        URL_API_FRAME =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"

        PRAM_FRAME =
            "API%2F" + FOLDER_DATA_API + "%2Fcreative_frames_v3.json?alt=media&token=YOUR_CREATIVE_FRAMES_TOKEN"

        //quote
        VN_BASE_URL = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-second-bucket.appspot.com/o/"

        VN_URL_QUOTE_ONLINE =
            "API%2FTextOnPhoto%2Fdata_vi.json?alt=media&token=YOUR_QUOTE_VI_TOKEN"


        EN_BASE_URL = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-second-bucket.appspot.com/o/"

        EN_URL_QUOTE_ONLINE =
            "API%2FTextOnPhoto%2Fdata_en.json?alt=media&token=YOUR_QUOTE_EN_TOKEN"

        BASE_URL_STICKER_TEXT =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        URL_STICKER_ONLINE_TEXT =
            "API%2F" + FOLDER_DATA_API + "%2Fsticker_v2.json?alt=media&token=YOUR_STICKER_TOKEN"

        BASE_URL_FONT =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"
        // The font list path is fixed and leaves out FOLDER_DATA_API, unlike the sticker path
        // above it.
        URL_FONT_ONLINE =
            "API%2Fcom.example.g3uiphotoeditor%2Ffont.json?alt=media&token=YOUR_FONT_TOKEN"

        BASE_URL_FONT_ZIP =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/font%2F"
        URL_FONT_ONLINE_ZIP = ".zip?alt=media&token=YOUR_FONT_ZIP_TOKEN"

    }

    // Passes the unlock state on to every module.
    fun updateAllUnlockVideo(unlockVideo: Boolean) {
        // Eleven module fields get the same flag. TextOnConstant, Utils, ViewUtils and StoryUtils,
        // which setFolder updates, get nothing here. The flag is not stored in ConstantMagic, so
        // it can only be read back from the modules.
        UtilsCateFilterNew.unLockAds = unlockVideo
        EffectConstantMagic.unLockAds = unlockVideo
        StickerConstant.unLockAds = unlockVideo
        BackgroundChangerPresenterV2.unLockAds = unlockVideo
        ConstantCreativeFrame.unLockAds = unlockVideo
        PipUtils.unLockAds = unlockVideo
        DoubleExposureConstants.unLockAds = unlockVideo
        MGSSkyConstant.unLockAds = unlockVideo
        SpiralConstant.unLockAds = unlockVideo
        FrameConstant.unLockAds = unlockVideo
        HairUtils.unLockAds = unlockVideo
    }
}
