package g3.module.libstickermagic.apputils

import g3.editor.AppConst

/** Settings of the text-on-photo tool: its data folder and the text colour swatches. */
object TextOnConstant {
    var urlFrame = ""

    /** Hex colours without the leading '#', the same swatches as the collage background. */
    val COLLAGE_COLOR_BKG: Array<String> = AppConst.COLLAGE_COLOR_BKG
}
