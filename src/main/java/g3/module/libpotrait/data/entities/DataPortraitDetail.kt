package g3.module.libpotrait.data.entities

/**
 * One portrait frame of the catalogue: its name and the address of its shape image.
 */
data class DataPortraitDetail(
    val name: String,
    val urlFrames: String
)
