package g3.module.creativeframemagic.data.entities.creativeframe

/**
 * One row of a category's frame grid: its type, the frame's thumbnail link and its category.
 */
data class DataSource(
    val typeData: TypeData,
    val linkString: String,
    val listPhotoFrameMagic: ListPhotoFrameMagic
)
