package g3.module.libspiralmagic.entities

/**
 * A spiral of the catalogue: the part drawn behind the person (urlImageBack), the part drawn over the person
 * (urlImageFront) and the thumbnail (urlImageCenter). posParent is its folder's position; the first size_free
 * items (index counted from 1) are free.
 */
data class ItemSpiralModel(
    val index: Int,
    val nameFolder: String,
    val posParent: Int,
    val size_free: Int,
    val title: String,
    val urlImageBack: String,
    val urlImageFront: String,
    val urlImageCenter: String
)
