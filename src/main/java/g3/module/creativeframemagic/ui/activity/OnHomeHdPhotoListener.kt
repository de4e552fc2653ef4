/*
 * Callbacks for showing an unlock dialog and handling a frame click.
 */
package g3.module.creativeframemagic.ui.activity

import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic

interface OnHomeHdPhotoListener {
    fun showDialogUnlock()
    fun onCreativeFrameClick(link: String, cate: ListPhotoFrameMagic, position: Int)
}
