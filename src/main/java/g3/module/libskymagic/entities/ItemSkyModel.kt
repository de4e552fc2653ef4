/*
 * Holds one item's position, URLs, alpha and name, plus startRadius and endRadius Boolean flags.
 */
package g3.module.libskymagic.entities

class ItemSkyModel(
    var positionParent: Int,
    var thumbUrl: String,
    var priviewUrl: String,
    var alpha : Int,
    var name: String,
    var startRadius : Boolean,
    var endRadius : Boolean
) {
    var index: Int = 0
    var nameFolder: String = ""
    var size_free: Int = 0
}
