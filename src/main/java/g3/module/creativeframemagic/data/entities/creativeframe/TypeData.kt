package g3.module.creativeframemagic.data.entities.creativeframe

/**
 * What a row of the frame grid shows: a frame, or an ad.
 */
enum class TypeData {
    TYPE_ITEM,
    TYPE_ADS
}
