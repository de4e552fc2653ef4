package g3.module.g3libfilter.data.entities

/**
 * Where a filter sits in its folder: the first, a middle or the last tile.
 */
enum class DataPosition {
    TYPE_START,
    TYPE_CENTER,
    TYPE_END
}
