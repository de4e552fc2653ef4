package g3.module.libstickermagic.appinterface

import android.graphics.Typeface
import g3.module.libstickermagic.texton.style.MTTextData

/** Each change made in the text style panel, for the text being edited. */
interface OnUpdateCustomStyle {
    fun onChangeBorderColor(textData: MTTextData?)
    fun onChangeFont(typeface: Typeface)
    fun onChangeSize(size: Int)
    fun onChangeTextColor(color: Int)
    fun onDownFont()
    fun onHideFont()
    fun onUpdateTextAlign(textData: MTTextData?)
    fun onUpdateTextStyleData(textData: MTTextData?)
}
