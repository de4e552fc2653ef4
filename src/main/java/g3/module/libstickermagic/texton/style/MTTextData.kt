package g3.module.libstickermagic.texton.style

import android.graphics.Color
import android.graphics.Shader

/** The look of one text on the photo, as the style panel edits it. */
class MTTextData(var text: String) {
    var size: Int = 40
    var textColor: Int = Color.WHITE
    var alignText: MTAlignText = MTAlignText.CENTER
    var isStyleTypeFaceBold = false
    var isStyleTypeFaceItalic = false
    var isStyleTypeFaceUnderline = false
    var isStyleTypeFaceStriker = false
    var strokeWidth: Int = 0
    var strokeColor: Int = Color.BLACK
    var shadowColor: Int = Color.BLACK
    var shadowDxDy: Int = 0
    var shadowRadius: Int = 0
    /** The box behind the text: colour, opacity (0-255), corner radius and padding in px. */
    var colorBackground: Int = Color.TRANSPARENT
    var backgroundAlpha: Int = 0
    var backgroundRadiusCorner: Int = 0
    var backgroundWidth: Int = 0
    var backgroundHeight: Int = 0
    var shader: Shader? = null
    var styles: MTStyles? = null
    var isClearStyle = false
    var isRandomStyle = false
        private set

    fun setRandomStyle(random: Boolean) {
        isRandomStyle = random
    }

    fun clearStrokeAndShadow() {
        strokeWidth = 0
        shadowDxDy = 0
        shadowRadius = 0
    }
}
