package g3.module.cropmagic.ui.adapter

import android.content.Context

/**
 * The oval ratios: the same list as the rectangle ratios; a tap reports the item, the selected one is drawn in the
 * select colour.
 */
class CropOvalAdapter(context: Context) : CropRectangleAdapter(context)
