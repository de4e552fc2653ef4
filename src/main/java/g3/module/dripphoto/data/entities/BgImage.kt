package g3.module.dripphoto.data.entities

/** A background of the catalogue: the title of its folder and the address of its image. */
data class BgImage(val name: String, val uri: String)
