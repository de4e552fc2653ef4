package g3.libstoryui.network

import java.io.Serializable

/** The categories of a template catalogue, one tab page each. */
class DataObject : Serializable {
    var listPhoto: ArrayList<PhotoObject>? = null
}
