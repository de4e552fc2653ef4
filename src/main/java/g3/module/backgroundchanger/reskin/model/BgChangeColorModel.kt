package g3.module.backgroundchanger.reskin.model

/** The colour list of the colour tab. */
data class BgChangeColorModel(val colorList: MutableList<ColorItemModel>?)
