/*
 * Builds a sticker picker from a horizontal strip of folder names and a ViewPager with one sticker
 * page per folder, using a catalogue that IconKitFactory loads. createSticker first wires the
 * strip and then starts the load. The load callback runs on the UI thread, rebuilds the shared
 * lists, refreshes the strip and creates the pages. Page changes and folder clicks keep the pager
 * and strip in step. positionDefault tracks the shown page so later calls reach its fragment, and
 * sticker picks are forwarded to onDataSuccess.
 */
package g3.module.module_camera.view

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import contentserver.ContentHost
import g3.module.mlkit_vision.demo.java.facedetector.DataIcon
import g3.module.module_camera.adapter.FaceAdapter
import g3.module.module_camera.adapter.FolderCameraAdapterHorizontal
import g3.module.module_camera.adapter.ViewPageAdapter
import g3.module.module_camera.data.entities.DataFolder
import g3.module.module_camera.data.entities.DataItem
import g3.module.module_camera.data.entities.FolderNameHorizontal
import g3.module.module_camera.data.remote.IconKitFactory
import g3.module.module_camera.view.fragment.ItemStickerFragment
import g3.module.module_camera.view.fragment.ItemStickerListener

import io.reactivex.disposables.CompositeDisposable

/**
 * The context must be a FragmentActivity, because the load callback casts it to Activity and
 * addItemSticker casts it to FragmentActivity.
 */
class TabIconSticker(
    private val context: Context,
    private val onDataSuccess: (ArrayList<DataIcon>) -> Unit
) :
    FolderCameraAdapterHorizontal.FolderAdapterListener,
    ItemStickerListener {
    /**
     * Holds the subscriptions of the catalogue load and is handed to IconKitFactory.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the items of every folder, flattened in catalogue order; FaceAdapter gets this same
     * list.
     */
    private val listIconTab = ArrayList<DataItem>()
    private var adapter: FaceAdapter? = null
    private var viewpager: ViewPager? = null
    private var rcFolderView: RecyclerView? = null
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    /**
     * The strip adapter gets this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged shows the new names.
     */
    private var listFolder = ArrayList<FolderNameHorizontal>()
    /**
     * Holds one entry per folder, and index i matches pager page i and strip position i.
     */
    private var listBackground = ArrayList<DataFolder>()
    private var folderAdapter: FolderCameraAdapterHorizontal? = null
    /**
     * Index of the page shown now; it starts at 0, the page the pager opens on.
     */
    private var positionDefault: Int = 0
    private var isScrollFolder = false
    /**
     * Kept so scrollViewpager can remove the previous listener before adding a new one, so a
     * repeated load doesn't add a second listener.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    var stickerListener: ItemStickerListener? = null

    companion object {
        val urlApiElement =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/"
        const val parameterApiElement =
            "o/API%2FCamera%2Fsticker.json?alt=media&token=YOUR_STORAGE_TOKEN"
        const val folderCacheTimeElement = "FolderCacheCameraKit"
        const val cacheApiFolderElement = "FolderCacheCameraKit"
    }

    fun createSticker(
        rcFolder: RecyclerView,
        viewPager: ViewPager
    ) {
        stickerListener = this
        viewpager = viewPager
        rcFolderView = rcFolder
        // The folder adapter must exist before the load, because the load callback calls
        // folderAdapter!! without a null check.
        createRecycleViewFolder(rcFolder)
        loadDataJSon()
    }

    private fun createRecycleViewFolder(rcFolder: RecyclerView) {
        folderAdapter = FolderCameraAdapterHorizontal(listFolder)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcFolder.layoutManager = layoutManager
        rcFolder.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun createRecycleView(rcView: RecyclerView) {
        // Lays the icons out in a four-column grid.
        rcView.layoutManager = GridLayoutManager(context, 4)
        adapter = FaceAdapter(listIconTab) {
            onDataSuccess(it)
        }
        rcView.adapter = adapter
    }

    private fun loadDataJSon() {
        IconKitFactory(
            urlApiElement,
            parameterApiElement,
            folderCacheTimeElement,
            cacheApiFolderElement,
            this.context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {
                // Clearing first means a repeated callback replaces the earlier catalogue instead
                // of appending to it.
                listFolder.clear()
                listBackground.clear()
                listIconTab.clear()
                listBackground.addAll(it)
                if (it.size > 0) {
                    for (i in 0 until it.size) {
                        listFolder.add(
                            FolderNameHorizontal(
                                it[i].nameFolder,
                                it[i].nameEn,
                                it[i].nameVi
                            )
                        )
                        // For example, folders with 3 and 5 items leave 8 entries here, in folder
                        // order.
                        listIconTab.addAll(it[i].listItem)
                    }
                }
                folderAdapter!!.notifyDataSetChanged()
                addItemSticker()
            }
        }.checkCacheSky()
    }

    private fun addItemSticker() {
        // Keeps up to three pages on each side of the current one alive.
        viewpager!!.offscreenPageLimit = 3
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        myViewPageStateAdapter = ViewPageAdapter(supportFragmentManager)
        // Adds one fragment per folder, titled with its nameFolder, so each page index matches its
        // listBackground index.
        for (i in 0 until listBackground.size) {
            myViewPageStateAdapter!!.addFragment(
                ItemStickerFragment.newInstance(
                    this,
                    listBackground[i].nameFolder
                ),
                listBackground[i].nameFolder
            )
        }
        viewpager!!.adapter = myViewPageStateAdapter
        // The first page is filled here because selecting a page only fills its fragment in
        // onPageSelected, and the page the pager opens on is never filled there.
        if (listBackground.isNotEmpty()) (myViewPageStateAdapter!!.getItem(0) as ItemStickerFragment).addListIconSticker(
            listBackground[0].listItem
        )
        scrollViewpager()
    }

    private fun scrollViewpager() {
        pageChangeListener?.let { viewpager!!.removeOnPageChangeListener(it) }
        // set every time the selected page changes
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // positionDefault still holds the previous page at this point. Its fragment gets
            // onDestroy before the new page is filled with its folder's items, and positionDefault
            // is updated last.
            override fun onPageSelected(position: Int) {
                (myViewPageStateAdapter!!.getItem(positionDefault) as ItemStickerFragment).onDestroy()

                // add menu icon tab
                (myViewPageStateAdapter!!.getItem(position) as ItemStickerFragment).addListIconSticker(
                    listBackground[position].listItem
                )
                folderAdapter?.setItemPlayingPosition(
                    myViewPageStateAdapter!!.getTitleItem(
                        position
                    )
                )

                // The strip and the pager are built from the same list in the same order, so the
                // page index is also the strip position.
                rcFolderView!!.scrollToPosition(position)

                // check scroll highlight position
                folderAdapter?.checkFolderPosition(position)
                positionDefault = position
            }
        }
        viewpager!!.addOnPageChangeListener(pageChangeListener!!)
    }

    /**
     * Forwards a pick from any page fragment to the callback given to the constructor.
     */
    override fun onStickerClick(bitmap: ArrayList<DataIcon>) {
        onDataSuccess(bitmap)
    }

    /**
     * Acts on the fragment of the page shown now.
     */
    fun unSelectItem() {
        (myViewPageStateAdapter?.getItem(positionDefault) as ItemStickerFragment).setUnSelectIcon()
    }

    override fun scrollPosition(position: Int) {

    }

    override fun folderClick(position: Int, item: String) {
        // Changing the page fires onPageSelected, which fills the page and updates the highlight.
        // Calling checkFolderPosition here as well updates the strip when the page stays the same.
        viewpager!!.currentItem = position

        folderAdapter?.checkFolderPosition(position)
    }

    /**
     * Acts on the fragment of the page shown now, as unSelectItem does.
     */
    fun setDownload() {
        (myViewPageStateAdapter?.getItem(positionDefault) as ItemStickerFragment).setDownloadAdapter()
    }
}
