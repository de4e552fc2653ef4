/*
 * Callback through which a tapped title reports its item and position.
 */
package g3.libstoryui.reskin

import g3.libstoryui.network.PhotoObject

interface OnTitleSelectListener {
    fun onSelectTitle(item: PhotoObject, position: Int)
}
