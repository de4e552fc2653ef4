/*
 * The host of the template browser implements this; pages forward taps and hand over ad containers
 * through it.
 */
package g3.libstoryui.callback

import android.view.View
import android.view.ViewGroup
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject

/** Events of the template browser: the home tiles, a chosen template, and the ad slots. */
interface IStoryHomeContentListener {
    fun onPhotoEditorClick(view: View)
    fun onPIPClick(view: View)
    fun onCollageClick(view: View)
    fun onMyStoryClick(view: View)
    fun onFramesClick(view: View)
    fun onCreateStoryClick(view: View)
    /**
     * afterClick is a follow-up action; the page adapter passes an empty lambda.
     */
    fun onSelect(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject, afterClick: () -> Unit)
    fun onSelectShowAll(listPhotoStory: List<DataPhotoObject>, folderName: String, photoObject: PhotoObject)
    /**
     * Each of these gives the host a container to fill.
     */
    fun onLoadTopNativeAds(viewGroup: ViewGroup)
    fun onLoadTopApp(viewGroup: ViewGroup)
    fun onLoadTopFeatureApp(viewGroup: ViewGroup)
}
