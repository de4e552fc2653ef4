/*
 * Binds a horizontal folder strip (a RecyclerView using FolderStickerAdapter) and a ViewPager of
 * ItemStickerFragment pages to sticker data loaded by LibStickerFactory. createLibSticker stores
 * the views, builds the folder adapter, ties disposal to the host lifecycle and starts the load.
 * The success callback then rebuilds the shared lists on the UI thread, merges in the folder names
 * saved in Hawk, and builds the pager. listFolder and listBackground share indexes with the pager
 * pages, and positionDefault tracks the selected page. showPage, unLockSticker and checkPageTattoo
 * index listFolder, so they need a finished, non-empty load.
 */
package g3.crophoto.libsticker.ui.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.orhanobut.hawk.Hawk

import g3.crophoto.libsticker.adapter.FolderStickerAdapter
import g3.crophoto.libsticker.adapter.ViewPageAdapter
import g3.crophoto.libsticker.data.entities.FolderStickerName
import g3.crophoto.libsticker.data.entities.IconImage
import g3.crophoto.libsticker.data.entities.IconStickerData
import g3.crophoto.libsticker.data.remote.repository.LibStickerFactory
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.crophoto.libsticker.ui.fragment.ItemStickerFragment
import g3.crophoto.libsticker.ui.fragment.ItemStickerListener

import io.reactivex.disposables.CompositeDisposable

class StickerViewV2(
    private val context: Context,
    private val onClickHideView: () -> Unit,
    private val onShowAllStickerDone: () -> Unit,
    private val onButtonAds: () -> Unit
) : FolderStickerAdapter.FolderAdapterListener {
    private var folderAdapter: FolderStickerAdapter? = null
    private val compositeDisposable = CompositeDisposable()
    private var viewpager: ViewPager? = null
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    private var rcTitleView: RecyclerView? = null
    private var listFolder = arrayListOf<FolderStickerName>()
    private var listBackground = arrayListOf<IconStickerData>()
    private var listImageBackground = arrayListOf<IconImage>()
    /**
     * Index of the currently selected page. It is read as the previous page in onPageSelected
     * before being overwritten.
     */
    private var positionDefault = 0
    /**
     * Holds cacheTimeLocked, which is used as the Hawk key for lisFolderLocked and also handed to
     * the folder adapter and to each fragment.
     */
    private var folderLocked = ""
    /**
     * Names of folders for which isLocked(String) returns true, which hides rlShowAdsView.
     * unLockSticker adds to it, and the load callback seeds it with free folders.
     */
    private var lisFolderLocked = arrayListOf<String>()
    var stickerListener: ItemStickerListener? = null
    private var rlShowAdsView: RelativeLayout? = null
    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it.
     */
    private var folderAddSticker = "folderAddSticker"

    /**
     * Hawk must be initialised before the Hawk.get and Hawk.put calls in the load callback and in
     * unLockSticker.
     */
    init {
        Hawk.init(context).build()
    }

    fun createLibSticker(
        baseUrl: String,
        parameter: String,
        folderCacheName: String,
        cacheTimeFolder: String,
        cacheTimeLocked: String,
        icLibSticker: RecyclerView,
        viewpagerSticker: ViewPager,
        rlShowAds: RelativeLayout,
        btnAds: View,
        rlHideView: View,
        rlTitleSticker: View,
    ) {
        folderLocked = cacheTimeLocked
        rlShowAdsView = rlShowAds
        viewpager = viewpagerSticker
        // rcTitleView must be assigned before createFolder, because createFolder attaches the
        // layout manager and adapter to it.
        rcTitleView = icLibSticker
        rlTitleSticker.setOnClickListener {
        }
        createFolder()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // After disposal the success callback returns early at its isDisposed check, so
                // results arriving after destroy do not touch the views.
                compositeDisposable.dispose()
            }
        })
        loadDataSticker(baseUrl, parameter, folderCacheName, cacheTimeFolder)
        listener(btnAds, rlHideView)
    }

    fun setOnSetStickerListener(callback: ItemStickerListener) {
        stickerListener = callback
    }

    private fun listener(btnAds: View, rlHideView: View) {
        btnAds.setOnClickListener {
            onButtonAds()
        }
    }

    fun unLockSticker() {
        // Adds the selected folder, saves the list, hides the ads view and refreshes the adapter
        // and the current fragment. Calling it twice stores the name twice, which isLocked
        // tolerates.
        lisFolderLocked.add(listFolder[positionDefault].nameFolder)
        Hawk.put(folderLocked, lisFolderLocked)
        checkLocked(listFolder[positionDefault].nameFolder)
        folderAdapter?.getListLocked()
        (myViewPageStateAdapter!!.getItem(positionDefault) as ItemStickerFragment).setLisLocked()
    }

    private fun loadDataSticker(
        baseUrl: String,
        parameter: String, folderCacheName: String, cacheTimeFolder: String
    ) {
        val libStickerFactory = LibStickerFactory(baseUrl,
            parameter,
            folderCacheName,
            cacheTimeFolder,
            context = context,
            compositeDisposable = compositeDisposable,
            dataLoadSuccess = { listIconData ->
                (context as Activity).runOnUiThread {
                    if (compositeDisposable.isDisposed) return@runOnUiThread
                    listFolder.clear()
                    listBackground.clear()
                    listImageBackground.clear()
                    listBackground.addAll(listIconData)
                    lisFolderLocked.clear()
                    // Replaces the in-memory list with the saved one, or with an empty list when
                    // nothing is stored yet.
                    lisFolderLocked = Hawk.get(folderLocked, arrayListOf())

                    // Items are appended in data order, so index i in listFolder, listBackground
                    // and the pager pages all refer to the same folder.
                    listIconData.forEach { itData ->
                        listImageBackground.addAll(itData.listImage)
                        // Before the first sticker setup, free folders are stored as already unlocked
                        if (!itData.locked && !isAddSticker()) {
                            lisFolderLocked.add(itData.title)
                        }
                        listFolder.add(
                            FolderStickerName(itData.title,
                                itData.icon,
                                itData.nameEn,
                                itData.nameVi,
                                itData.locked)
                        )
                        folderAdapter?.notifyDataSetChanged()
                    }
                    // Saves the merged list, including any free folders added above.
                    Hawk.put(folderLocked, lisFolderLocked)
                    folderAdapter?.getListLocked()
                    // addItemSticker reads index 0 of listBackground and listFolder, so an empty
                    // data result throws there.
                    addItemSticker()
                }
            })
        libStickerFactory.checkCache()
    }

    /**
     * Stays false until setAddSticker runs at the end of the first addItemSticker, so free folders
     * are seeded only during loads before that point.
     */
    private fun isAddSticker(): Boolean {
        return context.getSharedPreferences(folderAddSticker, Context.MODE_PRIVATE)
            .getBoolean(folderAddSticker, false)
    }

    private fun setAddSticker() {
        val edit = context.getSharedPreferences(folderAddSticker, Context.MODE_PRIVATE)
            .edit()
        edit.putBoolean(folderAddSticker, true)
        edit.apply()
    }

    private fun addItemSticker() {
        // Keeps up to three pages on each side of the current one alive.
        viewpager!!.offscreenPageLimit = 3
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        myViewPageStateAdapter = ViewPageAdapter(fragmentManager)
        // One fragment per data item, titled with the item's title, in the same order as
        // listFolder.
        listBackground.forEachIndexed { _, itemData ->
            myViewPageStateAdapter!!.addFragment(ItemStickerFragment.newInstance(this,
                folderLocked),
                itemData.title)
        }
        // Only page 0 is given its icons here; the other pages receive theirs when onPageSelected
        // fires.
        viewpager!!.adapter = myViewPageStateAdapter
        (myViewPageStateAdapter!!.getItem(0) as ItemStickerFragment).addListIconSticker(
            listBackground[0].listImage)
        setAddSticker()
        // Sets the ads view for page 0, since onPageSelected is not called for the initial page.
        checkLocked(listFolder[0].nameFolder)
        scrollViewpager()
    }

    private fun checkLocked(title: String) {
        if (!isLocked(title)) {
            rlShowAdsView?.visibility = View.VISIBLE
        } else {
            rlShowAdsView?.visibility = View.GONE
        }
    }

    private fun scrollViewpager() {
        viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            // The order matters. The previous page (positionDefault) is torn down before the new
            // page gets its icons, and positionDefault is updated last.
            override fun onPageSelected(position: Int) {
                checkLocked(listFolder[position].nameFolder)
                (myViewPageStateAdapter!!.getItem(positionDefault) as ItemStickerFragment).onDestroy()
                (myViewPageStateAdapter!!.getItem(position) as ItemStickerFragment).addListIconSticker(
                    listBackground[position].listImage)

                folderAdapter?.setItemPlayingPosition(myViewPageStateAdapter!!.getTitleItem(position))
                rcTitleView!!.scrollToPosition(position)
                positionDefault = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Called once, after the pager and its page listener are in place.
        onShowAllStickerDone.invoke()
    }

    private fun createFolder() {
        // The adapter holds the same listFolder instance, so the clear and add calls in the load
        // callback change the data it shows.
        folderAdapter = FolderStickerAdapter(
            this.listFolder,
            folderLocked)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcTitleView?.layoutManager = layoutManager
        rcTitleView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    /**
     * Setting currentItem to a different page triggers onPageSelected, which loads that page and
     * updates the ads view.
     */
    override fun folderClick(position: Int, nameFolder: String) {
        viewpager!!.currentItem = position
        folderAdapter?.setItemPlayingPosition(nameFolder)
    }

    /**
     * Adapter callback that applies the same show/hide rule as checkLocked, using a flag supplied
     * by the adapter.
     */
    override fun isLocked(isLocked: Boolean) {
        if (!isLocked) {
            rlShowAdsView?.visibility = View.VISIBLE
        } else {
            rlShowAdsView?.visibility = View.GONE
        }
    }

    /**
     * Linear scan with no early exit; duplicates in the list do not change the result.
     */
    private fun isLocked(name: String): Boolean {
        var isLocked = false
        lisFolderLocked.forEachIndexed { _, folderName ->
            if (name == folderName) {
                isLocked = true
            }
        }
        return isLocked
    }

    override fun scrollPosition(position: Int) {
    }

    /**
     * Maps a ContinueWith value to a search keyword, for example TATTOO to "tattoo". Any other
     * value falls back to the first folder's name. It does nothing until the pager is set.
     */
    fun showPage(typeContinue: Int) {
        if (viewpager != null) {
            var nameFolderParameter: String = listFolder[0].nameFolder
            if (typeContinue == ContinueWith.STICKER.value) {
                nameFolderParameter = "emoji"
            } else if (typeContinue == ContinueWith.TATTOO.value) {
                nameFolderParameter = "tattoo"
            } else if (typeContinue == ContinueWith.CROWN.value) {
                nameFolderParameter = "crown"
            } else if (typeContinue == ContinueWith.HALLOWEEN.value) {
                nameFolderParameter = "halloween"
            } else if (typeContinue == ContinueWith.HAIR_STYLE.value) {
                nameFolderParameter = "hair"
            } else if (typeContinue == ContinueWith.CAT.value) {
                nameFolderParameter = "catface"
            } else if (typeContinue == ContinueWith.DOG_FACE.value) {
                nameFolderParameter = "dogface"
            }
            // The fixed keywords are never blank, so this check only skips the case where the
            // first folder's name is blank.
            if (nameFolderParameter.isNotBlank()) {
                showPageWithNameFolder(nameFolderParameter)
            }
        }
    }

    /**
     * Case-insensitive substring search that takes the first hit. For example, "tattoo" matches a
     * folder named "Tattoo_new". With no match, position stays 0.
     */
    private fun showPageWithNameFolder(nameFolderParameter: String) {
        val toUpperCase = nameFolderParameter.uppercase()
        var position: Int = 0;
        for ((index, itemData) in listFolder.withIndex()) {
            if (itemData.nameFolder.uppercase().contains(toUpperCase)) {
                position = index
                break
            }
        }
        folderAdapter?.setItemPlayingPosition(listFolder[position].nameFolder)
        viewpager?.currentItem = position
    }

    /**
     * Requires case-insensitive equality with "tattoo" rather than a substring match, so a folder
     * named "Tattoo_new" returns false here even though showPageWithNameFolder would select it.
     */
    fun checkPageTattoo(): Boolean {
        val toUpperCaseNow = listFolder[positionDefault].nameFolder.uppercase()
        val toUpperCase = "tattoo".uppercase()
        Log.e("TAG", "checkPageTattoo = ${toUpperCaseNow.equals(toUpperCase, true)}")
        return toUpperCaseNow.equals(toUpperCase, true)
    }

}
