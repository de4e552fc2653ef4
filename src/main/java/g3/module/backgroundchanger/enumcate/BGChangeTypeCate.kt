package g3.module.backgroundchanger.enumcate

/** The background changer's categories, in the order of its tabs. */
enum class BGChangeTypeCate {
    TYPE_BACKGROUND, TYPE_BLUR, TYPE_COLOR, TYPE_EFFECT, TYPE_EMOJI
}
