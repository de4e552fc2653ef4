package g3.module.libdispersioneffect.entities

/** One particle shape of the dispersion catalogue: the address of its mask image. */
data class EffectDispersionModel(val resource: String)
