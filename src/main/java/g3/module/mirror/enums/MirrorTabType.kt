package g3.module.mirror.enums

/** The tab an effect list belongs to; each tab keeps its own watched-ad flag. */
enum class MirrorTabType {
    MIRROR,
    SHAPE
}
