package g3.module.cameraglitch.data.entities

/** One glitch of the list: its name and its position in ASHA_GLITCH_EFFECT_FilterHelper. */
data class DataConfigCamera(val name: String, val key: Int)
