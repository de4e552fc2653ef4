/*
 * Holds one item's positions, URLs, alpha and name; every constructor property is mutable.
 */
package g3.module.libskymagic.entities

class ItemOverlayModel(
    var positionParent: Int,
    var thumbUrl: String,
    var priviewUrl: String,
    var alpha : Int,
    var posChild: Int,
    var name : String
) {
    var index: Int = 0
    var nameFolder: String = ""
    var size_free: Int = 0
}
