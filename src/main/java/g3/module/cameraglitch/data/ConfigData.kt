package g3.module.cameraglitch.data

import g3.module.cameraglitch.data.entities.DataConfigCamera

/** The glitch list; each key is the filter's position in ASHA_GLITCH_EFFECT_FilterHelper (0: none). */
class ConfigData {
    fun getDataKey(): ArrayList<DataConfigCamera> = arrayListOf(
        DataConfigCamera("None", 0),
        DataConfigCamera("RGB", 1),
        DataConfigCamera("Scan", 2),
        DataConfigCamera("Artifacts", 3),
        DataConfigCamera("B&W", 4)
    )
}
