/*
 * Drives a story-template screen made of a horizontal title strip and a ViewPager2 holding one
 * ItemStoryTemplateFragment page per PhotoObject category. viewConfig must be called first: it
 * stores the views, initializes the template cache, builds the title adapter, starts the data
 * requests for the chosen mode and hooks up title clicks. On a successful request, the shared
 * cache entry for the current config is enriched with color type, watched and favourite flags.
 * That list then goes to both the title adapter and a newly built pager adapter. Swipes and title
 * clicks both push the chosen PhotoObject into its page through the pager adapter, and page
 * selections are forwarded to callbackHome.
 */
package g3.libstoryui.reskin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import g3.libstoryui.callback.IStoryHomeContentListener
import g3.libstoryui.data.IStoryResponseDataSuccess
import g3.libstoryui.data.StoryAbstractData
import g3.libstoryui.data.StoryCollageData
import g3.libstoryui.data.StoryDefaultData
import g3.libstoryui.dialog.StoryLoadingDialog
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.modulestory.R
import g3.modulestory.utils.StoryDBManage
import g3.modulestory.utils.Toast

class StoryListTemplateModuleReskin(private val context: Context) {

    /**
     * Both views are lateinit and set only in viewConfig; any method that touches them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rvStaticTitle: RecyclerView
    private lateinit var vpStaticPhoto: ViewPager2

    /**
     * Created lazily by showLoading and then reused, so repeated loads show the same dialog
     * instance.
     */
    var loadingDialog: Dialog? = null

    /**
     * Set together by setViewAds; pages receive them only when viewAds1 is non-null, and viewAds2
     * is then read with !!, so both must be set at once.
     */
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    var callbackHome: IStoryHomeContentListener? = null
        private set

    private var titleAdapter: StoryTitleHorizontalAdapter? = null

    /**
     * Shared index space for the title strip and the pager: title position n and page n both refer
     * to element n, and the page and title handlers read it with !!.
     */
    private var listPhotoObject : List<PhotoObject> ? = null

    lateinit var root: ViewGroup

    private var titlePositionSelected = 0

    /**
     * "STORY_TAB_COLLAGE" loads only collage data, "STORY_TAB_STORY" only default data, and any
     * other value, including this default, loads both.
     */
    var fromfunction: String = "STORY_ALL"

    private var myViewPageStateAdapter: ViewPageAdapter? = null

    /**
     * Position last passed to fixShowTabTitle, used to tell a forward move from a backward one.
     */
    private var positionState = 0

    fun viewConfig(
        _rvTitle: RecyclerView,
        _vpStaticPhoto: ViewPager2,
        _root: ViewGroup,
        _fromfunction: String
    ) {
        // The views are assigned before initView, which configures rvStaticTitle; the title
        // adapter must exist before onRecycleViewEvent attaches its listener to it.
        root = _root
        rvStaticTitle = _rvTitle
        vpStaticPhoto = _vpStaticPhoto
        fromfunction = _fromfunction
        // The cache is initialized before any request starts, because the success callback reads
        // TemplateStoryCacheData.mapListData.
        TemplateStoryCacheData.init(context)
        initView()
        initDataResponse()
        onRecycleViewEvent()
    }

    private fun initView() {
        Toast.init(context)
        val titleAdapter =
            StoryTitleHorizontalAdapter(
                context
            )
        this.titleAdapter = titleAdapter

        rvStaticTitle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvStaticTitle.adapter = titleAdapter
    }

    private fun initDataResponse() {
        // Both the success and failure paths call hideLoading; in the combined mode two requests
        // run, and whichever finishes first dismisses the dialog.
        showLoading()

        if(fromfunction == "STORY_TAB_COLLAGE"){
            getListCollage()
        }else if(fromfunction == "STORY_TAB_STORY"){
            getListStoryDefault()
        }else{
            getListStoryDefault()
            getListCollage()

        }
    }

    /**
     * A null storyData gets no listener. On success, the data is read from the cache entry keyed
     * by currentConfig, not by which request finished, so in the combined mode both callbacks
     * render the same entry.
     */
    private fun setCallbackDataRequest(storyData: StoryAbstractData?) {
        storyData?.iStoryResponseDataSuccess = object: IStoryResponseDataSuccess{
            override fun onSuccess() {
                // Throws if the map is null or has no entry for currentConfig.
                val dataTmp = TemplateStoryCacheData.mapListData!!.get(TemplateStoryCacheData.currentConfig)!!
                Log.d("TTT", "onSuccess to fill data")
                // fill color type data
                val listPhoto = dataTmp.dataObject?.listPhoto
                // Each category's colorTypeList is copied onto every one of its DataPhotoObject
                // children, so each item carries its category's color type.
                if (listPhoto != null) {
                    for (item in listPhoto) {
                        if (item.listDataPhoto != null) {
                            for (childItem in item.listDataPhoto!!) {
                                childItem.colorType = item.colorTypeList
                            }
                        }
                    }
                }
                listPhotoObject = dataTmp.dataObject?.listPhoto

                // Watched history is matched on folderName at the category level. For example, a
                // history item with folderName "a" sets type 0 on the category "a" and on every
                // item inside it.
                val listHistory = TemplateStoryCacheData.listWatchedVideo

                if (listHistory != null && listHistory.isNotEmpty()) {
                    for (item in listHistory) {
                        // When the response has no photo list, each history item is skipped rather
                        // than failing.
                        val historyPhotos = dataTmp.dataObject?.listPhoto ?: continue
                        for (childItem in historyPhotos) {
                            if (item.folderName == childItem.folderName) {
                                // mark as watched
                                childItem.type = 0
                                if (childItem.listDataPhoto != null) {
                                    for (dataItem in childItem.listDataPhoto!!) {
                                        dataItem.type = childItem.type
                                    }
                                }
                            }
                        }
                    }
                }
                // set data for favourite
                val listFav = TemplateStoryCacheData.listFavourite
                // Favourites are matched at the item level against each DataPhotoObject's
                // folderName; flags are only set to true here and never cleared.
                if (listFav != null && listFav.isNotEmpty()) {
                    for (item in listFav) {
                        val favouritePhotos = dataTmp.dataObject?.listPhoto ?: continue
                        for (childItem in favouritePhotos) {
                            if (childItem.listDataPhoto != null) {
                                for (dataItem in childItem.listDataPhoto!!) {
                                    if (dataItem.folderName == item.folderName) {
                                        dataItem.isFavourite = true
                                    }
                                }
                            }
                        }
                    }
                }

                // The title strip is filled before the pager is rebuilt, and listeners are told
                // only after both hold the new data.
                listPhotoObject?.let {
                    titleAdapter?.setData(it)
                }
                addItemSticker(listPhotoObject)
                // fromfunction is passed through so the cache listener knows which mode finished
                // loading.
                TemplateStoryCacheData.callBackData?.onDataReadly(fromfunction)
                hideLoading()
            }

            override fun onFailed() {
                hideLoading()
                try {
                    // Connectivity decides which message is shown; any exception raised while
                    // showing it is printed and swallowed, so the failure callback below still
                    // runs.
                    if(isOnline(context)){
                    Toast.show(context.getString(R.string.data_upload_failed))
                    }else{
                        Toast.show(context.getString(R.string.story_no_internet))
                    }

                }catch (e: Exception){
                    e.printStackTrace()
                }
                // The failure callback always receives an empty string.
                TemplateStoryCacheData.callBackData?.onDataLoadFailured("")
            }
        }
    }

    private fun getListCollage() {
        Log.d("TTT", "getListCollage called")
        val storyData: StoryAbstractData = StoryCollageData()
        // The listener is attached before checkDataExist, so a result delivered during that call
        // still reaches it.
        setCallbackDataRequest(storyData)
        storyData.checkDataExist(context)
    }

    private fun getListStoryDefault() {
        Log.d("TTT", "getListStoryDefault called")
        val storyData: StoryAbstractData = StoryDefaultData()
        // Same flow as getListCollage; only the data source class differs.
        setCallbackDataRequest(storyData)
        storyData.checkDataExist(context)
    }

    /**
     * Returns true only when there is an active network reported as connected; no active network
     * or a NullPointerException gives false.
     */
    private fun isOnline(context: Context): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        } catch (e : NullPointerException){
            e.printStackTrace()
        }
        return false
    }

    fun setCallBackHome(callBack : IStoryHomeContentListener){
        // Read at event time by the page callbacks, so it may be set after the pages are built.
        callbackHome = callBack
    }

    private fun showLoading(){
        if(loadingDialog == null){
            // Requires the context to be an Activity; any other Context throws ClassCastException
            // here.
            loadingDialog =
                StoryLoadingDialog().loadingDialog(context as Activity)
        }
        Log.d("TTT", "SHowloading nao")
        loadingDialog?.show()
    }

    fun hideLoading(){
        // Dismisses only a dialog that is showing, so extra calls, such as the second completion
        // in the combined mode, do nothing.
        if(loadingDialog != null && loadingDialog!!.isShowing){
            Log.d("TTT","Hide loading nao")
            loadingDialog?.dismiss()
        }
    }

    /**
     * When storage holds a saved response for config, it is recorded as history and placed into
     * mapListData under config; when none is found, nothing changes.
     */
    private fun getDataFromCache(config : String){
        val historyData = StoryDBManage.getTemplateStoryResponse(config)
        if (historyData != null) {
            StoryDBManage.addHistory(config, historyData)
        }
        if (historyData != null) {
            TemplateStoryCacheData.mapListData?.put(config, historyData)
        }
    }

    /**
     * Only the entry under config is refreshed from storage, while the display uses the entry
     * under currentConfig. Unlike the success path, watched and favourite flags are not reapplied,
     * callBackData is not notified and loading is not hidden.
     */
    fun updateDataWithHistory(config: String){
        getDataFromCache(config)
        val dataTmp = TemplateStoryCacheData.mapListData!!.get(TemplateStoryCacheData.currentConfig)!!
        // fill color type data
        val listPhoto = dataTmp.dataObject?.listPhoto
        if (listPhoto != null) {
            for (item in listPhoto) {
                if (item.listDataPhoto != null) {
                    for (childItem in item.listDataPhoto!!) {
                        childItem.colorType = item.colorTypeList
                    }
                }
            }
        }
        listPhotoObject = dataTmp.dataObject?.listPhoto
        listPhotoObject?.let {
            titleAdapter?.setData(it)
        }
        addItemSticker(listPhotoObject)
    }

    /**
     * A new pager adapter is built on every call and requires the context to be an
     * AppCompatActivity. For a null or empty list, the adapter is created but never attached to
     * the pager, and no page is filled.
     */
    private fun addItemSticker(listData : List<PhotoObject>?){
        Log.d("TTT","addItemSticker config = ${TemplateStoryCacheData.currentConfig}")
        vpStaticPhoto.offscreenPageLimit = 1
        if(myViewPageStateAdapter != null){
            myViewPageStateAdapter = null
        }
        myViewPageStateAdapter = ViewPageAdapter(context as AppCompatActivity)
        if(listData != null && listData.isNotEmpty()){
            // One page fragment per category, each wired to forward selections before it is added.
            for(i in listData.indices){
                val childFragment = ItemStoryTemplateFragment.newInstance()
                setCallBackForItemFragmentStory(childFragment)
                myViewPageStateAdapter!!.addFragment(childFragment)
            }
            vpStaticPhoto.adapter = myViewPageStateAdapter
            // The first category is handed to the adapter before fragment 0 is fetched, the same
            // order onPageSelected uses for later pages.
            myViewPageStateAdapter!!.setPhotoObject(listData[0])
            val fragment = myViewPageStateAdapter!!.createFragment(0)
            val childFragment = fragment as ItemStoryTemplateFragment
            if (viewAds1 != null)
            childFragment.addView(viewAds1!!,viewAds2!!)
            // Registers the page listener only once, even though this method runs on every
            // rebuild.
            scrollViewpager()
        }
    }

    /**
     * Only onSelect is forwarded to callbackHome; every other event from a page fragment is
     * ignored here.
     */
    private fun setCallBackForItemFragmentStory(itemFragment : ItemStoryTemplateFragment){
        itemFragment.setCallBackHome(object : IStoryHomeContentListener{
            override fun onPhotoEditorClick(view: View) {

            }

            override fun onPIPClick(view: View) {

            }

            override fun onCollageClick(view: View) {

            }

            override fun onMyStoryClick(view: View) {

            }

            override fun onFramesClick(view: View) {

            }

            override fun onCreateStoryClick(view: View) {

            }

            override fun onSelect(
                position: Int,
                dataObject: DataPhotoObject,
                photoObject: PhotoObject,
                afterClick: () -> Unit
            ) {
                callbackHome?.onSelect(position, dataObject, photoObject, afterClick)
            }

            override fun onSelectShowAll(
                listPhotoStory: List<DataPhotoObject>,
                folderName: String,
                photoObject: PhotoObject
            ) {
            }


            override fun onLoadTopNativeAds(viewGroup: ViewGroup) {

            }

            override fun onLoadTopApp(viewGroup: ViewGroup) {

            }

            override fun onLoadTopFeatureApp(viewGroup: ViewGroup) {

            }

        })
    }

    /**
     * Pages built after this call and pages selected later pick these views up; a page built
     * before it does not.
     */
    fun setViewAds(view1 : LinearLayout, view2 : LinearLayout){
        viewAds1 = view1
        viewAds2 = view2
    }

    /**
     * Index of the page last shown, shared by swipes, title clicks and setSelectCate.
     */
    private var mCurrentPos = 0
    private var pageChangeRegistered = false
    private fun scrollViewpager() {
        // The listener reads the current adapter and list each time, so one registration serves
        // every rebuild.
        if (pageChangeRegistered) return
        pageChangeRegistered = true
        vpStaticPhoto.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.d("TTTTT","onPageSelected position = $position")
                // The previous page is fetched with mCurrentPos before it is updated below;
                // updating first would tear down the newly selected page instead.
                val fragment = myViewPageStateAdapter!!.createFragment(mCurrentPos)
                val childFragment = fragment as ItemStoryTemplateFragment
                childFragment.onDestroy()
                myViewPageStateAdapter!!.setPhotoObject(listPhotoObject!![position])
                val fragmentNew = myViewPageStateAdapter!!.createFragment(position)
                val childFragmentNew = fragmentNew as ItemStoryTemplateFragment?
                if (childFragmentNew != null) {
                    childFragmentNew.addListPhoto(listPhotoObject!![position])
                    if (viewAds1 != null)
                    childFragmentNew.addView(viewAds1!!, viewAds2!!)
                }
                titleAdapter?.setCurrentPosition(position)
                mCurrentPos = position
                // Each swipe also moves the title highlight and scrolls the strip, so both follow
                // the pager.
                fixShowTabTitle(position, listPhotoObject!!, rvStaticTitle)
            }
        })
    }

    fun setSelectCate(position: Int){
        // After a 500 ms delay, jumps the pager to position and scrolls the strip; listPhotoObject
        // must be loaded by then or the !! throws.
        vpStaticPhoto.postDelayed({
            mCurrentPos = position
            vpStaticPhoto.currentItem = mCurrentPos
            fixShowTabTitle(mCurrentPos, listPhotoObject!!, rvStaticTitle)
        },500L )
    }

    private fun onRecycleViewEvent(){
        titleAdapter?.setOnTitleSelectListener(object : OnTitleSelectListener {
            // Mirrors onPageSelected: highlight the title, tear down the old page, fill the new
            // one, then switch the pager and record the position.
            override fun onSelectTitle(item: PhotoObject, position: Int) {
                Log.d("TTTTT","onSelectTitle position = $position")
                titleAdapter?.setCurrentPosition(position)
                titlePositionSelected = position
                val fragmentOld = myViewPageStateAdapter!!.createFragment(mCurrentPos)
                val childFragmentOld = fragmentOld as ItemStoryTemplateFragment
                childFragmentOld.onDestroy()
                val fragmentNew = myViewPageStateAdapter!!.createFragment(position)
                val childFragmentNew = fragmentNew as ItemStoryTemplateFragment
                childFragmentNew.addListPhoto(listPhotoObject!![position])
                vpStaticPhoto.setCurrentItem(position)
                mCurrentPos = position
            }
        })
    }

    /**
     * Moving forward keeps the next title in view. With 10 titles, going from 3 to 4 scrolls to 5,
     * since 4 < 8, while moving to 8 scrolls to 8 itself. Moving back, or staying put, shows the
     * previous title: 5 scrolls to 4, and 1 or 0 scrolls to 0.
     */
    fun <T> fixShowTabTitle(position: Int, data: List<T>, recyclerView: RecyclerView) {
        if (position > positionState) {
            if (position < data.size - 2) {
                recyclerView.scrollToPosition(position + 1)
            } else {
                recyclerView.scrollToPosition(position)
            }
        } else {
            if (position > 1) {
                recyclerView.scrollToPosition(position - 1)
            } else {
                recyclerView.scrollToPosition(0)
            }
        }
        positionState = position
    }

    /**
     * Refreshes the inner list of the page at the pager's current item. Without a pager adapter
     * the cast of null throws, and the exception is caught and printed, so the call does nothing.
     */
    fun refreshList() {
        try{
            val fragmentNew =
                if(myViewPageStateAdapter != null) {
                    myViewPageStateAdapter?.createFragment(vpStaticPhoto.currentItem)
                }else{
                    null
                }
            val childFragmentNew = fragmentNew as ItemStoryTemplateFragment
            childFragmentNew.getCurrentAdapter()?.notifyDataSetChanged()
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

}
