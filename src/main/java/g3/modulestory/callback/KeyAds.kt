package g3.modulestory.callback

/** Which kind of locked item the unlock dialog was opened for. */
enum class KeyAds {
    KEY_FILTER, KEY_STICKER, KEY_STORY, KEY_TEXT
}
