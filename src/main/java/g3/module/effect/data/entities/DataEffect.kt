package g3.module.effect.data.entities

/** The effect catalogue (effect_magic.json): percent_ads is the free leading share of the effect list, in percent. */
data class DataEffect(val percent_ads: Int? = 0)
