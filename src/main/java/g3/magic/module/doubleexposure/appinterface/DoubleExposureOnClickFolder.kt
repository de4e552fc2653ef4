/*
 * Callbacks for a folder tap: the folder chosen, then a scroll request.
 */
package g3.magic.module.doubleexposure.appinterface

interface DoubleExposureOnClickFolder {
    fun onClickFolder(pos: Int, nameFolder: String)
    fun scrollPosition(position: Int)
}
