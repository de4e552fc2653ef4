package g3.module.cropmagic.`object`

import g3.module.cropmagic.bean.CropItem

/**
 * Builds the item list of a crop mode from its utils: a fresh list, none selected.
 */
class CropListItemFactory private constructor(val listCropItem: ArrayList<CropItem>) {
    constructor(rectangleUtils: RectangleUtils) : this(rectangleUtils.createListCropItem())
    constructor(ovalUtils: OvalUtils) : this(ovalUtils.createListCropItem())
}
