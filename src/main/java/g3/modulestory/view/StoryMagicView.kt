/*
 * Hosts a two-tab template browser, story and collage, and opens an editor fragment for a chosen
 * template. The constructor prepares storage and screen size and inflates the layout. The host
 * then calls the setters and initData, which picks the first tab and wires the buttons. Each tab
 * switch is one fragment transaction that hides the other tab's fragment and adds or shows its
 * own. The active tab is kept in TemplateStoryCacheData.currentConfig, which the showTab guards
 * read. Every template pick, whether from a tab's callback or gotoEditWithItemCate, ends in
 * callIntentStoryMainView, which pushes the editor onto the back stack; dismissScreenStoryEdit
 * pops it.
 */
package g3.modulestory.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import g3.libstoryui.callback.IOnStoryDataListenner
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.modulestory.R
import g3.modulestory.activity.StoryMainEditorFragment
import g3.modulestory.customview.StoryBottomItemView
import g3.modulestory.utils.Screen
import g3.modulestory.utils.StoryDBManage
import g3.modulestory.utils.StoryUtils

import java.util.Locale

class StoryMagicView : FrameLayout {
    /**
     * JvmOverloads adds a (context, attrs) constructor for XML inflation. There is no context-only
     * constructor, so this view can only be built with an AttributeSet.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initStorageData()
        initScreenSize()
        inflateLayoutIntoView()
    }

    private fun inflateLayoutIntoView() {
        LayoutInflater.from(context).inflate(R.layout.activity_story_magic_view_layout, this, true)
    }

    private fun initScreenSize() {
        // The cast throws ClassCastException unless the view's context is an AppCompatActivity;
        // the fragment and back-press code below makes the same cast.
        Screen.init(context as AppCompatActivity)
    }

    var fragmentStory: BaseStoryFragment? = null
    var fragmentCollage: BaseStoryFragment? = null
    var fragment: StoryMainEditorFragment? = null
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null
    private var viewAdsBottom: View? = null
    private var listener: IStoryMagicView? = null

    /**
     * Only initData reads this field. The default "STORY_ALL" matches neither tab constant, so
     * initData falls to its last branch: story tab with the bottom bar shown. setTabSelected must
     * run before initData to change this.
     */
    private var tabSelected: String = "STORY_ALL"

    private fun initStorageData() {
        StoryDBManage.init(context)
    }

    /**
     * Picks the starting tab from tabSelected. For example, after
     * setTabSelected("STORY_TAB_COLLAGE") the collage fragment is created and shown, and
     * hideBottomBar is called. It calls activeAndShowView* directly, not showTab*, so the first
     * fragment is built even when currentConfig already names that tab.
     */
    fun initData(){
        if("STORY_TAB_COLLAGE" == tabSelected){
            activeAndShowViewCollage()
            hideBottomBar()
        }else if("STORY_TAB_STORY" == tabSelected){
            activeAndShowViewStory()
            hideBottomBar()
        }else{
            activeAndShowViewStory()
            showBottomBar()
        }
        initListenerView()
    }

    private fun initListenerView() {
        initBtnStory()
        initBtnCollage()
        initBtnBack()
    }

    private fun initBtnBack() {
        // Delegates to the activity's own back handling rather than popping anything here.
        this.findViewById<FrameLayout>(R.id.ivBack)?.setOnClickListener { (context as AppCompatActivity).onBackPressed() }
    }

    private fun initBtnCollage() {
        this.findViewById<StoryBottomItemView>(R.id.btnCollage)?.setOnClickListener {
           showTabCollage()
        }
    }

    private fun initBtnStory() {
        this.findViewById<StoryBottomItemView>(R.id.btnStory)?.setOnClickListener {
            showTabStory()
        }
    }

    private fun activeAndShowViewStory() {
        Log.d("TTT", "activeAndShowViewStory called")
        // currentConfig is written before the transaction, so showTabStory's guard treats this tab
        // as active from now on.
        TemplateStoryCacheData.currentConfig= "STORY_TAB_STORY"
        val fragmentTransaction = getFragmentTransaction()
        // Every call hides the collage fragment; the first call adds a new fragment and later
        // calls show the one already added.
        if (isFragmentStoryIsNull()) {
            hideFragmentCollage(fragmentTransaction)
            fragmentStory = createFragmentStoryAndAddToTransaction(fragmentTransaction)
        } else {
            hideFragmentCollage(fragmentTransaction)
            fragmentTransaction.show(fragmentStory!!)
        }
        // commit() is asynchronous, so the fragment is attached when the manager runs pending
        // transactions, not on return. The button and title updates that follow do not wait for
        // it.
        fragmentTransaction.commit()
        showViewStory()
    }

    private fun isFragmentStoryIsNull() = fragmentStory == null

    private fun getFragmentTransaction(): FragmentTransaction {
        val fragmentManager =
            (context as AppCompatActivity).supportFragmentManager
        return fragmentManager.beginTransaction()
    }

    private fun hideFragmentCollage(fragmentTransaction: FragmentTransaction) {
        if (fragmentCollage != null) {
            fragmentTransaction.hide(
                fragmentCollage!!
            )
        }
    }

    private fun hideFragmentStory(fragmentTransaction: FragmentTransaction) {
        if (fragmentStory != null) {
            fragmentTransaction.hide(
                fragmentStory!!
            )
        }
    }

    private fun activeAndShowViewCollage() {
        Log.d("TTT", "activeAndShowViewCollage called")
        // Mirror of the story path: the collage flag is set, the story fragment is hidden, and the
        // collage fragment is added on first use or shown after that.
        TemplateStoryCacheData.currentConfig= "STORY_TAB_COLLAGE"
        val fragmentManager =
            (context as AppCompatActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (fragmentCollage == null) {
            hideFragmentStory(fragmentTransaction)
            fragmentCollage = createFragmentCollageAndAddToTransaction(fragmentTransaction)
        } else {
            hideFragmentStory(fragmentTransaction)
            fragmentTransaction.show(fragmentCollage!!)
        }
        fragmentTransaction.commit()
        showViewCollage()
    }

    /**
     * Ads views reach a tab fragment only when that fragment is created. Call this before
     * initData; later calls do not affect fragments that already exist.
     */
    fun setViewAds(view1: LinearLayout, view2: LinearLayout) {
        viewAds1 = view1
        viewAds2 = view2
    }

    private fun createFragmentStoryAndAddToTransaction(fragmentTransaction: FragmentTransaction): BaseStoryFragment {
        val storyFragment1 = StoryDefaultFragment()
        // Both views must be set. If either is null, the fragment gets no ads views.
        if (viewAds1 != null && viewAds2 != null) {
            storyFragment1.setViewAds(viewAds1!!, viewAds2!!)
        }
        storyFragment1.setListener(object : StoryAbstractModuleView.IStoryModuleView{
            override fun showStoryMainView(
                position: Int,
                dataObject: DataPhotoObject,
                photoObject: PhotoObject
            ) {
                // The tab constant passed here ends up as the editor's "FROM" argument, telling it
                // which tab opened it.
                callIntentStoryMainView(position, dataObject,photoObject,"STORY_TAB_STORY")
            }
        })
        // The returned reference is stored in fragmentStory and used for later show and hide
        // calls. The tag only labels the fragment in the manager.
        fragmentTransaction.add(
            R.id.storyContainer, storyFragment1,
            "StoryDefaultFragment"
        ).setReorderingAllowed(true)
        return storyFragment1
    }

    private fun createFragmentCollageAndAddToTransaction(fragmentTransaction: FragmentTransaction): BaseStoryFragment {
        val storyCollageFragment = StoryCollageFragment()
        if (viewAds1 != null && viewAds2 != null) {
            storyCollageFragment.setViewAds(viewAds1!!, viewAds2!!)
        }

        storyCollageFragment.setListener(object : StoryAbstractModuleView.IStoryModuleView{
            override fun showStoryMainView(
                position: Int,
                dataObject: DataPhotoObject,
                photoObject: PhotoObject
            ) {
                callIntentStoryMainView(position, dataObject,photoObject,"STORY_TAB_COLLAGE")
            }
        })
        fragmentTransaction.add(
            R.id.storyContainer, storyCollageFragment,
            "StoryCollageFragment"
        ).setReorderingAllowed(true)
        return storyCollageFragment
    }

    /**
     * Marks the story button active and the collage button inactive, then sets the story title.
     */
    private fun showViewStory() {
        findViewById<StoryBottomItemView>(R.id.btnStory)?.active()
        findViewById<StoryBottomItemView>(R.id.btnCollage)?.deActive()
        val title = context.getString(R.string.txt_story_old)
        changeTextTitle(title)
    }

    private fun changeTextTitle(title: String) {
        findViewById<TextView>(R.id.txtTitle)?.text = title
    }

    private fun showViewCollage() {
        findViewById<StoryBottomItemView>(R.id.btnStory)?.deActive()
        findViewById<StoryBottomItemView>(R.id.btnCollage)?.active()
        val title = context.getString(R.string.txt_story_collage_title)
        changeTextTitle(title)
    }

    private fun showBottomBar(){
        findViewById<View>(R.id.story_bottom)?.visibility=View.VISIBLE
    }

    private fun hideBottomBar(){

    }

    /**
     * onClickWaterMark has an empty default body, so implementers only have to supply
     * onSavedBitmap.
     */
    interface IStoryMagicView {
        fun onSavedBitmap(bitmap: Bitmap)
        fun onClickWaterMark(){

        }
    }

    fun setStoryMagicViewListener(callBack: IStoryMagicView) {
        this.listener = callBack
    }

    /**
     * Read only when an editor is created, so it applies from the next callIntentStoryMainView
     * onward.
     */
    fun setAdsBottom(viewAds: LinearLayout) {
        viewAdsBottom = viewAds
    }

    /**
     * Stores the premium flag first, then asks the last created editor, if any, to recheck its
     * watermark.
     */
    fun checkVipStory(isVip: Boolean) {
        setPremium(isVip)
        fragment?.checkAndShowWatermarkImage()
    }

    fun callIntentStoryMainView(
        position: Int,
        dataObject: DataPhotoObject,
        photoObject: PhotoObject,
        config: String
    ) {
        // A new editor is created on every call, and fragment is replaced with the newest one.
        fragment = StoryMainEditorFragment()

        if (viewAdsBottom != null && fragment != null) {
            fragment!!.setAdsView(viewAdsBottom!!)
        }
        // Editor events are routed back here: close pops the back stack, and save and watermark
        // clicks go to the host's IStoryMagicView, if one is set.
        fragment!!.setListener(object : StoryMainEditorFragment.IStoryMainActivityView{
            override fun onClose() {
                dismissScreenStoryEdit()
            }

            override fun onSaveBitmap(bitmap: Bitmap) {
                listener?.onSavedBitmap(bitmap)
            }

            override fun onClickWaterMark() {
                listener?.onClickWaterMark()
            }
        })
        // Packs the source tab, the item index, the chosen item and its category into arguments.
        // The category's data-photo list is also stored under its own key, apart from the copy
        // made by cloneWithOutSku.
        val bundle = Bundle()
        bundle.putString("FROM", config)
        bundle.putInt("STORY_PHOTO_OBJECT_INDEX_ITEM", position)
        bundle.putSerializable("STORY_PHOTO_DATA_OBJECT", dataObject)
        bundle.putSerializable(
            "STORY_PHOTO_OBJECT",
            photoObject.cloneWithOutSku()
        )
        bundle.putSerializable(
            "STORY_LIST_DATA_PHOTO",
            photoObject.listDataPhoto
        )

        // The editor replaces whatever is in fragment_container_view and goes on the back stack,
        // so popBackStack in dismissScreenStoryEdit brings the previous content back.
        fragment?.arguments = bundle
        (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.fragment_container_view, fragment!!)
            .addToBackStack("StoryMainActivityView")
            .commit()
    }

    fun showTabStory() {
        // Compares against the shared currentConfig, not tabSelected. Tapping the tab that is
        // already active does nothing.
        if("STORY_TAB_STORY" != TemplateStoryCacheData.currentConfig){
            activeAndShowViewStory()
        }
    }

    fun showTabCollage() {
        if("STORY_TAB_COLLAGE" != TemplateStoryCacheData.currentConfig){
            activeAndShowViewCollage()
        }
    }

    fun showViewScreen() {
        // The screen becomes visible 300 ms later, not at once. A hideViewScreen made during that
        // delay is followed by the delayed show.
        findViewById<RelativeLayout>(R.id.rootViewStoryMagicViewLayout)?.postDelayed(
            {
                findViewById<RelativeLayout>(R.id.rootViewStoryMagicViewLayout).visibility =
                    View.VISIBLE
            }, 300
        )
    }

    fun hideViewScreen() {
        findViewById<RelativeLayout>(R.id.rootViewStoryMagicViewLayout).visibility = View.GONE
    }


    /**
     * Opens a template by category name and item number. Example: nameCate " Travel " matches
     * folder "travel" at index 2 in the config's list. With position 3, the item whose folder
     * digits read "3" is found, its sorted index is passed to the editor, and category 2 is
     * selected in that config's tab. Empty nameCate skips straight to the tab switch at the end.
     */
    fun gotoEditWithItemCate(nameCate: String, position: Int, config: String) {
        if (!TextUtils.isEmpty(nameCate)) {
            val listPhoto = TemplateStoryCacheData.mapListData?.get(config)?.dataObject?.listPhoto
            if (listPhoto != null) {
                val pair =
                    getPhotoObjectFromListPhoto(
                        nameCate,
                        listPhoto
                    )
                val photoObject = pair.first
                val cateIndex = pair.second
                if (photoObject != null) {
                    // A position of 0 or less skips the editor and only selects the category.
                    if (position > 0) {
                        val positionData = getDataPhotoObjectByPosition(
                            photoObject,
                            position
                        )
                        if (positionData != null) {
                            val index = positionData.position
                            val item = positionData.dataPhotoObject!!
                            callIntentStoryMainView(
                                index,
                                item,
                                photoObject,
                                config
                            )
                        }
                    }
                    // This uses config, the list the category index came from, to pick which
                    // fragment gets the category.
                    if ("STORY_TAB_STORY" == config) {
                        // When that tab's fragment has not been created yet, the safe calls do
                        // nothing.
                        fragmentStory?.moduleView?.setSelectCate(
                            cateIndex
                        )
                    }
                    if ("STORY_TAB_COLLAGE" == config) {
                        fragmentCollage?.moduleView?.setSelectCate(
                            cateIndex
                        )
                    }
                    showViewScreen()
                }
            }
        }

        // Runs whether or not the lookup above found anything. A config matching neither constant
        // leaves both the tab and the screen unchanged.
        if("STORY_TAB_COLLAGE" == config){
            showViewScreen()
            showTabCollage()
        }else if("STORY_TAB_STORY" == config){
            showViewScreen()
            showTabStory()
        }
    }

    // Finds the item whose folder name digits equal the requested position, with its index in the sorted list
    private fun getDataPhotoObjectByPosition(
        photoObject: PhotoObject?,
        indexInList: Int
    ): DataTempStory? {
        val sortList: List<DataPhotoObject> =
            sortList(photoObject?.listDataPhoto as MutableList<DataPhotoObject>)
        var index = 0
        for (item in sortList) {
            try {
                val itemFolderName = item.folderName
                // Keeps only digits and compares them as strings. "item12" gives "12" and matches
                // 12, while "item07" gives "07" and does not match 7.
                val intValue = itemFolderName.replace(Regex("[^0-9]"), "")
                if (intValue == indexInList.toString()) {
                    val tempStory = DataTempStory()
                    tempStory.dataPhotoObject = item
                    // The returned position is the index in the sorted list, not the folder
                    // number. For folders a1, a3, a2 sorted to a1, a2, a3, position 3 yields index
                    // 2.
                    tempStory.position = index
                    return tempStory
                }
                index++
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Sorts numerically by the digits in each folder name. If any name has no digits, or a number
     * too large for Int, toInt throws and the whole list comes back in its original order.
     */
    private fun sortList(listDataPhoto: List<DataPhotoObject>): List<DataPhotoObject> {
        return try {
            listDataPhoto.sortedBy {
                it.folderName.replace(Regex("[^0-9]"), "").toInt()
            }.toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            listDataPhoto
        }
    }

    /**
     * Comparison trims both sides and lowercases them in Locale.ROOT, and the first match wins.
     * The fallback index 0 is ambiguous, so callers must check the PhotoObject for null first, as
     * gotoEditWithItemCate does.
     */
    private fun getPhotoObjectFromListPhoto(
        nameCate: String,
        listPhoto: List<PhotoObject>
    ): Pair<PhotoObject?, Int> {
        var index = 0
        for (photoObject in listPhoto) {
            if (photoObject.folderName.trim().lowercase(Locale.ROOT) == nameCate.trim()
                    .lowercase(
                        Locale.ROOT
                    )
            ) {
                return Pair(photoObject, index)
            }
            index++
        }
        return Pair(null, 0)
    }

    /**
     * Pops the top back stack entry, which is the editor pushed by callIntentStoryMainView. The
     * pop is asynchronous.
     */
    fun dismissScreenStoryEdit() {
        (context as AppCompatActivity).supportFragmentManager.popBackStack()
    }

    /**
     * Pairs a chosen item with its index in the sorted list, which is the index
     * callIntentStoryMainView passes to the editor.
     */
    class DataTempStory {
        var dataPhotoObject: DataPhotoObject? = null
        var position = 0
    }

    /**
     * Writes both the field that initData reads and the shared currentConfig. After this call,
     * showTab* for the same tab does nothing until the tab changes.
     */
    fun setTabSelected(tab: String) {
        tabSelected = tab
        TemplateStoryCacheData.currentConfig=tab
    }

    /**
     * The callback is kept in TemplateStoryCacheData, not in this view.
     */
    fun setOnDataListenner(callBack: IOnStoryDataListenner) {
        TemplateStoryCacheData.setCallBackData(callBack)
    }

    /**
     * The flag is stored through StoryUtils. checkVipStory also refreshes the open editor's
     * watermark, which this method does not do.
     */
    fun setPremium(isPremium: Boolean){
        StoryUtils.setPremium(isPremium)
    }

}
