package g3.module.creativeframemagic.data.entities.creativeframe

/**
 * The creative-frame catalogue: its categories.
 */
data class DataCreativeFrame(val listPhotoFrames: ArrayList<ListPhotoFrameMagic>)
