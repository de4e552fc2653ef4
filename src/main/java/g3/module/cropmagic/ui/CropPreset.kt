package g3.module.cropmagic.ui

/**
 * The crop shape: a rectangle or an oval.
 */
enum class CropPreset {
    RECT, CIRCULAR
}
