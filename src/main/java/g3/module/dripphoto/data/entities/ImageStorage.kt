package g3.module.dripphoto.data.entities

/** A drip overlay of the catalogue: the address of its image. */
data class ImageStorage(val uri: String)
