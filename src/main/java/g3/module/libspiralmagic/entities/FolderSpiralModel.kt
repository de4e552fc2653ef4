package g3.module.libspiralmagic.entities

/** A spiral folder of the catalogue: its key and its names in English and Vietnamese. */
data class FolderSpiralModel(
    val name_folder: String,
    val name_en: String,
    val name_vi: String
)
