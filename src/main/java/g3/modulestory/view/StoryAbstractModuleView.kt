/*
 * Each tab's view builds a title RecyclerView over a ViewPager2 that takes all the remaining
 * height. It then hands both of them, itself and the tab name to the template module, which loads
 * the templates and fills them in. Selection is the only home callback that does anything: it goes
 * to the listener and then runs afterClick. initView should run once per view, because each call
 * adds another pair of children.
 */
package g3.modulestory.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.libstoryui.callback.IStoryHomeContentListener
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.reskin.StoryListTemplateModuleReskin

/**
 * The template browser of one tab: category names above, one page of templates per category
 * (StoryListTemplateModuleReskin). A chosen template goes to the IStoryModuleView listener.
 */
abstract class StoryAbstractModuleView(context: Context) : LinearLayout(context) {

    interface IStoryModuleView {
        fun showStoryMainView(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject)
    }

    /** The tab this view lists: "STORY_TAB_STORY" or "STORY_TAB_COLLAGE". */
    protected abstract val fromFunction: String

    /**
     * Created together with the view, so each tab's module view owns its own module.
     */
    private val module = StoryListTemplateModuleReskin(context)
    private var listener: IStoryModuleView? = null

    init {
        orientation = VERTICAL
    }

    /** Builds the list and starts loading the tab's templates. */
    fun initView(viewAds1: LinearLayout?, viewAds2: LinearLayout?, callBack: IStoryModuleView?) {
        listener = callBack
        val rvTitle = RecyclerView(context)
        addView(rvTitle, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val vpPhoto = ViewPager2(context)
        // A generated id keeps the pagers of the two tabs from sharing an id.
        vpPhoto.id = View.generateViewId()
        addView(vpPhoto, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // The ad containers reach the module only as a pair; if either one is missing, the module
        // gets neither.
        if (viewAds1 != null && viewAds2 != null) {
            module.setViewAds(viewAds1, viewAds2)
        }
        module.setCallBackHome(object : IStoryHomeContentListener {
            override fun onPhotoEditorClick(view: View) {}
            override fun onPIPClick(view: View) {}
            override fun onCollageClick(view: View) {}
            override fun onMyStoryClick(view: View) {}
            override fun onFramesClick(view: View) {}
            override fun onCreateStoryClick(view: View) {}

            // The only callback acted on; every other one is left empty.
            override fun onSelect(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject, afterClick: () -> Unit) {
                listener?.showStoryMainView(position, dataObject, photoObject)
                // Runs after the listener, and runs even when no listener was set.
                afterClick()
            }

            override fun onSelectShowAll(listPhotoStory: List<DataPhotoObject>, folderName: String, photoObject: PhotoObject) {}
            override fun onLoadTopNativeAds(viewGroup: ViewGroup) {}
            override fun onLoadTopApp(viewGroup: ViewGroup) {}
            override fun onLoadTopFeatureApp(viewGroup: ViewGroup) {}
        })
        module.viewConfig(rvTitle, vpPhoto, this, fromFunction)
    }

    fun setSelectCate(position: Int) {
        // position is a category index and is passed to the module unchanged.
        module.setSelectCate(position)
    }

}
