package g3.module.backgroundchanger.model

/** What a detail screen saves: the item type and its value (for a background, its thumbnail address). */
class DataEditModel {
    var type: Int = -1
    var value: String = ""
}
