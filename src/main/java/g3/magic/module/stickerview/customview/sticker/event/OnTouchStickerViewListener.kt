package g3.magic.module.stickerview.customview.sticker.event

/** Told when a finger moves a sticker and when it lifts. */
open class OnTouchStickerViewListener {
    open fun onTouchMove() {}
    open fun onTouchUp() {}
}
