package g3.module.libstickermagic.texton.style

import android.graphics.Color

/**
 * A ready-made text look (colour, outline, shadow). [isItemNone] marks the list's two leading
 * items (clear and random), which carry no look of their own.
 */
class MTStyles(val isItemNone: Boolean) {
    var textColor: Int = Color.WHITE
    var strokeColor: Int = Color.TRANSPARENT
    var strokeWidth: Float = 0f
    var shadowColor: Int = Color.TRANSPARENT
    var shadowDxDy: Float = 0f
    var isMustBuy: Boolean = false

    constructor(textColor: Int, strokeColor: Int, strokeWidth: Float, shadowColor: Int, shadowDxDy: Float) : this(false) {
        this.textColor = textColor
        this.strokeColor = strokeColor
        this.strokeWidth = strokeWidth
        this.shadowColor = shadowColor
        this.shadowDxDy = shadowDxDy
    }
}
