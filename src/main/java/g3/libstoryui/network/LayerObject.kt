package g3.libstoryui.network

import java.io.Serializable

/**
 * A layer of a template, in template pixels: type "photo" (a slot; imageMask is its shape), "frame"
 * (imageMask is drawn over the whole template) or "text" (a text sticker in the box from
 * startPoint to endPoint).
 */
class LayerObject : Serializable {
    var type: String? = null
    var point: PointObject? = null
    var imageMask: String? = null
    var rotate: Float = 0f
    var textContent: String? = null
    var textFont: String? = null
    var textAlign: String? = null
    var textLine: Int = 1
    var textSize: Float = 0f
    var textColor: String? = null
}

class PointObject : Serializable {
    var startPoint: CoordinateObject? = null
    var endPoint: CoordinateObject? = null
}

class CoordinateObject : Serializable {
    var x: Int = 0
    var y: Int = 0
}
