/*
 * Holds one item's positions, URLs and alpha; positionChild alone is read-only.
 */
package g3.module.libskymagic.entities

class  ItemElementModel(
    var positionParent: Int,
    var thumbUrl: String,
    var priviewUrl: String,
    var alpha : Int,
    val positionChild: Int
) {
    var index: Int = 0
    var nameFolder: String = ""
    var size_free: Int = 0
}
