package g3.module.backgroundchanger.model

/** The kind of item a detail screen or a liked-state check works on. */
enum class BGChangeType {
    TYPE_BACKGROUND, TYPE_BLUR, TYPE_EMOJI, TYPE_FILTER
}
