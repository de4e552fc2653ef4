package g3.module.mirror.bean

/**
 * One mirror effect in the list: its title, its icon and whether it is unlocked (watched ad or
 * one of the free ones). mode is the MirrorMagicView mode it applies.
 */
data class MirrorEffect(
    val title: String,
    val idResourceImage: Int,
    var hasWatchAds: Boolean,
    val mode: Int
)
