package g3.module.libbrushred.apputils

/** What a stroke on the brush view does to the mask: add to it or wipe it. */
enum class BrushRedConstant {
    BRUSH, ERASE
}
