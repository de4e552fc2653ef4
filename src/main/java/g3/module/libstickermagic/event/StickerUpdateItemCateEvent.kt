package g3.module.libstickermagic.event

/** Posted when the sticker tool reopens, so its pages re-read the unlock state. */
class StickerUpdateItemCateEvent
