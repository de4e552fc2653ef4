/*
 * Runs the background changer panel. setBitmap stores the photo in the shared presenter and shows
 * a loading layer while CutBodySDK cuts the person out, then opens the tab picked with
 * setCateWillShowIndex. Each tab's index in tabs is used as a BGChangeTypeCate ordinal. showCate
 * either loads a category catalogue (background, effect) into the folder row or puts a colour or
 * module fragment into flBgChangeList, and selectFolder swaps in the chosen category's fragment.
 * The presenter's mvpView points back here, which lets detail screens reach listener. EventBus
 * registration follows attach and detach, and detaching also disposes pending downloads.
 */
package g3.module.backgroundchanger.reskin

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import contentserver.ContentHost
import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.gotoItem.BGChangeBlurGotoItem
import g3.module.backgroundchanger.gotoItem.BGChangeEmojiGotoItem
import g3.module.backgroundchanger.gotoItem.BGChangeGradientColorGotoItem
import g3.module.backgroundchanger.gotoItem.BGChangeSingleColorGotoItem
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.callback.OnShowUnLockDialogEvent
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.backgroundchanger.reskin.fragment.BgChangeModuleFragment
import g3.module.backgroundchanger.reskin.fragment.ItemPhotoChangeFragment
import g3.module.backgroundchanger.reskin.fragment.ItemPhotoColorFragment
import g3.module.backgroundchanger.reskin.fragment.ItemPhotoEffectFragment
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.reskin.utils.ViewUtils
import g3.module.list.data.entities.BackgroundDataHorizontal
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_bg_change_magic_view.view.*
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URL

/**
 * Background changer: the person is cut out of the photo and put on a new background. Five tabs (BGChangeTypeCate):
 * background pictures and effect overlays by category (catalogues from the content server), blur levels, colours and
 * gradients, and emoji patterns. A tap on an item applies it (colours, effects) or opens its screen (pictures, blur,
 * emoji), which hands the result to [listener]; close hands back nothing.
 */
class BGChangeMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Lives in the companion, so one callback is shared by every instance and stays set until
         * setDataCallback replaces it or clears it with null.
         */
        private var mDataCallback: IBgChangeDataCallback? = null

        /** Told when a tab's list has its data; set by the caller that goes on to one of its items. */
        val dataCallback: IBgChangeDataCallback?
            get() = mDataCallback

        /**
         * Lets Java callers use the setter as a static method of BGChangeMagicView.
         */
        @JvmStatic
        fun setDataCallback(callback: IBgChangeDataCallback?) {
            mDataCallback = callback
        }

        /**
         * These are functions rather than constants, so ContentHost.base() and ViewUtils.urlFrame
         * are read again at each load; %2F is the URL-encoded slash of the object path appended to
         * this root.
         */
        private fun BASE_URL(): String =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/"

        private fun URL_BACKGROUND() = "API%2F" + ViewUtils.urlFrame + "%2Fbackground.json?alt=media"
        private fun URL_EFFECT() = "API%2F" + ViewUtils.urlFrame + "%2Feffect_bg.json?alt=media"

        /** The colour tab: single colours, then gradients (top colour, bottom colour). */
        val LIST_COLOR = listOf(
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50",
            "#FFEB3B", "#FF9800", "#795548"
        ).map { ColorItemModel(it, ColorItemModel.SINGLE_COLOR) } + listOf(
            "#FF9A9E" to "#FECFEF", "#A18CD1" to "#FBC2EB", "#84FAB0" to "#8FD3F4", "#F6D365" to "#FDA085",
            "#30CFD0" to "#330867", "#43E97B" to "#38F9D7"
        ).map { ColorItemModel(it.first, ColorItemModel.GRADIENT_COLOR, it.second) }
    }

    /**
     * Readable from outside so detail screens reached through the presenter can hand their results
     * back; only setBGChangeListener assigns it, and while it is null every result and close is
     * dropped.
     */
    var listener: IBgChangeCallback? = null
        private set

    /**
     * The photo now open; the cut-out callback compares against it to drop results for an older
     * photo.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Tab to open when the cut-out finishes, as a BGChangeTypeCate ordinal; it starts on the
     * background tab.
     */
    private var cateWillShow = BGChangeTypeCate.TYPE_BACKGROUND.ordinal
    /**
     * Tab now shown; -1 means none, so the next showCate runs even for an index that was shown
     * before.
     */
    private var cateSelected = -1
    /**
     * Catalogues are cached per view: once a list is filled, loadFolders reuses it and does not
     * download again.
     */
    private val listBackground = ArrayList<BackgroundDataHorizontal>()
    private val listEffect = ArrayList<DataSuccess>()
    /**
     * A new mutable list built from LIST_COLOR, so the shared list itself is not changed through
     * the model; the ColorItemModel items are the same objects.
     */
    private var colorModel = BgChangeColorModel(LIST_COLOR.toMutableList())
    /**
     * Highlighted position in the folder row; reset to 0 on each tab change.
     */
    private var folderSelected = 0
    /**
     * Last fragment passed to showFragment; updateItem and updateIsVideo dispatch on its type.
     */
    private var currentFragment: Fragment? = null
    /**
     * Holds the catalogue downloads; cleared on detach so no result reaches a detached view.
     */
    private val compositeDisposable = CompositeDisposable()
    private val tabs: List<TextView>

    init {
        // Must inflate with attachToRoot true before the synthetic properties below are read,
        // since they look up children of this view.
        LayoutInflater.from(context).inflate(R.layout.layout_bg_change_magic_view, this, true)
        // Order matters: a tab's position in this list is the index passed to showCate and
        // compared with BGChangeTypeCate ordinals.
        tabs = listOf(txtTabBgChangeBackground, txtTabBgChangeBlur, txtTabBgChangeColor, txtTabBgChangeEffect,
            txtTabBgChangeEmoji)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showCate(index) } }
        imgCloseBgChange.setOnClickListener { listener?.onClose() }
        rvBgChangeFolder.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBgChangeFolder.adapter = FolderAdapter()
    }

    fun setBGChangeListener(listener: IBgChangeCallback) {
        this.listener = listener
    }

    /** The tab shown once the photo is ready. */
    fun setCateWillShowIndex(index: Int) {
        // Read only when the cut-out result arrives, so calling this does not switch the tab
        // already shown.
        cateWillShow = index
    }

    /** Opens the tool on bitmap: cuts the person out, then shows the tab set with setCateWillShowIndex. */
    fun setBitmap(bitmap: Bitmap?) {
        // A null bitmap leaves everything as it was; otherwise the new photo becomes the tracked
        // one at once.
        bitmapOrigin = bitmap ?: return
        val presenter = BackgroundChangerPresenterV2.getInstance(context)
        // Points the presenter at this view so detail screens can reach listener through mvpView.
        presenter.mvpView = this
        // No person yet: the presenter's person bitmaps stay null until the cut-out returns.
        presenter.setBitmap(bitmap, null)
        imgBgChangePreview.setImageBitmap(bitmap)
        llLoadingBgChange.visibility = View.VISIBLE
        CutBodySDK(context) { person: Bitmap ->
            // A result for a photo that is no longer open is dropped.
            if (bitmapOrigin === bitmap) {
                presenter.setBitmap(bitmap, person)
                llLoadingBgChange.visibility = View.GONE
                // Reset so showCate rebuilds the tab for the new person even if that tab is
                // already shown.
                cateSelected = -1
                showCate(cateWillShow)
            }
        }.onCreate(bitmap)
    }

    /** Selects the background category named nameCate (on tab type). */
    fun setSelectCate(nameCate: String, type: Int) {
        // Only the background tab has named categories to pick here.
        if (type != BGChangeTypeCate.TYPE_BACKGROUND.ordinal) return
        // Names match without regard to case; no match does nothing, and a catalogue not yet
        // loaded never matches.
        val index = listBackground.indexOfFirst { it.name.equals(nameCate, true) }
        if (index >= 0) selectFolder(index)
    }

    /**
     * Goes on to item index of a list: "SINGLE_COLOR" or "GRADIENT_COLOR" (the index among that kind of colour),
     * or a tab's name (BGChangeTypeCate.TYPE_EMOJI / TYPE_BLUR).
     */
    fun gotoDetailScreenWithIndex(index: Int, type: String) {
        // Detail screens start through the activity; any other context opens nothing.
        val activity = context as? AppCompatActivity ?: return
        when (type) {
            ColorItemModel.SINGLE_COLOR, ColorItemModel.GRADIENT_COLOR -> {
                // index counts only items of the requested kind: with the list as built from
                // LIST_COLOR (12 single colours, then 6 gradients), GRADIENT_COLOR index 0 is the
                // 13th entry. Out of range returns with nothing opened.
                val item = colorModel.colorList.orEmpty().filter { it.type == type }.getOrNull(index) ?: return
                if (type == ColorItemModel.SINGLE_COLOR) {
                    BGChangeSingleColorGotoItem(activity).gotoItem(index, item, bitmapOrigin)
                } else {
                    BGChangeGradientColorGotoItem(activity).gotoItem(index, item, bitmapOrigin)
                }
            }
            // Matched against the enum constant's name; an index outside the presenter's emoji
            // list opens nothing.
            BGChangeTypeCate.TYPE_EMOJI.toString() -> {
                if (index in BackgroundChangerPresenterV2.listBgEmoji.indices) BGChangeEmojiGotoItem(activity).gotoItem(index)
            }
            BGChangeTypeCate.TYPE_BLUR.toString() -> {
                if (index in BackgroundChangerPresenterV2.listBgBlur.indices) BGChangeBlurGotoItem(activity).gotoItem(index)
            }
        }
    }

    /** Redraws the list shown, after a category was unlocked. */
    fun updateItem() {
        // Only the fragment now shown is refreshed; every tab change builds a new fragment anyway.
        when (val fragment = currentFragment) {
            is ItemPhotoChangeFragment -> fragment.updateItemCate()
            is ItemPhotoColorFragment -> fragment.updateCateItem()
            is ItemPhotoEffectFragment -> fragment.updateItemCate()
            is BgChangeModuleFragment -> fragment.emojiModule?.updateItemCate()
        }
    }

    /** With videos removed (bought), locked items open without a video. */
    fun updateBuyVip(isRemoveVideo: Boolean) {
        updateIsVideo(isRemoveVideo)
    }

    fun updateIsVideo(isRemoveVideo: Boolean) {
        // false leaves the lock state alone; nothing here locks items again.
        if (!isRemoveVideo) return
        // A static flag on the presenter, so it holds for every later list and screen, not only
        // this view.
        BackgroundChangerPresenterV2.unLockAds = true
        when (val fragment = currentFragment) {
            is ItemPhotoChangeFragment -> fragment.updateUnlock()
            is ItemPhotoColorFragment -> fragment.updateUnlock()
            is ItemPhotoEffectFragment -> fragment.updateUnlock()
            is BgChangeModuleFragment -> fragment.emojiModule?.updateUnlock()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        // clear disposes pending downloads but keeps the container usable, so a view attached
        // again can still load.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    /** A locked effect was tapped: the host shows its unlock dialog. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowUnLockDialog(event: OnShowUnLockDialogEvent) {
        // Runs on the main thread; with no listener the request is dropped.
        listener?.showDialogLock()
    }

    private fun showCate(index: Int) {
        // Tapping the tab already shown does nothing.
        if (index == cateSelected) return
        cateSelected = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        folderSelected = 0
        // Hidden until a catalogue is shown, so the colour, blur and emoji tabs show no folder
        // row.
        rvBgChangeFolder.visibility = View.GONE
        when (index) {
            // Background and effect fill their cached lists and open their first category; the
            // data callback fires only for the background tab, once its folders show.
            BGChangeTypeCate.TYPE_BACKGROUND.ordinal -> loadFolders(URL_BACKGROUND(), listBackground,
                object : TypeToken<List<BackgroundDataHorizontal>>() {}) {
                dataCallback?.onBgChangeActive()
            }
            BGChangeTypeCate.TYPE_EFFECT.ordinal -> loadFolders(URL_EFFECT(), listEffect,
                object : TypeToken<List<DataSuccess>>() {}) {}
            BGChangeTypeCate.TYPE_COLOR.ordinal -> {
                // Colour and module tabs need no download and show their fragment at once.
                showFragment(ItemPhotoColorFragment.newInstance(colorModel, "BG_COLOR"))
                dataCallback?.onColorActive()
            }
            else -> showFragment(BgChangeModuleFragment.newInstance(index))
        }
    }

    private fun <T> loadFolders(path: String, list: ArrayList<T>, type: TypeToken<List<T>>, onLoaded: () -> Unit) {
        // Tab captured at the start: a download that finishes after the user moved to another tab
        // still fills the cache but neither shows nor calls back.
        val cate = cateSelected
        if (list.isNotEmpty()) {
            showFolders()
            onLoaded()
            return
        }
        compositeDisposable.add(Single.fromCallable {
            // Runs on the io scheduler as a blocking read of the whole response, parsed with the
            // TypeToken's type because T is erased at run time.
            val json = URL(BASE_URL() + path).openStream().bufferedReader().use { it.readText() }
            Gson().fromJson<List<T>>(json, type.type)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                list.clear()
                // Replaces the list's content, so a repeated download for the same list leaves no
                // duplicates.
                list.addAll(data)
                if (cateSelected == cate) {
                    showFolders()
                    onLoaded()
                }
            }, {
                // Any failure, network or parse, shows the no-internet message; the list stays
                // empty, so reopening the tab tries again.
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            }))
    }

    /**
     * Feeds the folder row: names from the open tab's catalogue, none for other tabs.
     */
    private fun folderNames(): List<String> = when (cateSelected) {
        BGChangeTypeCate.TYPE_BACKGROUND.ordinal -> listBackground.map { it.name }
        BGChangeTypeCate.TYPE_EFFECT.ordinal -> listEffect.map { it.name }
        else -> emptyList()
    }

    private fun showFolders() {
        rvBgChangeFolder.visibility = View.VISIBLE
        rvBgChangeFolder.adapter?.notifyDataSetChanged()
        // The first category opens each time a tab's folders appear.
        selectFolder(0)
    }

    private fun selectFolder(index: Int) {
        folderSelected = index
        // Rebinds every row so the highlight moves to index.
        rvBgChangeFolder.adapter?.notifyDataSetChanged()
        when (cateSelected) {
            // An index outside the list shows no new fragment, though the highlight still moves.
            BGChangeTypeCate.TYPE_BACKGROUND.ordinal -> listBackground.getOrNull(index)?.let {
                showFragment(ItemPhotoChangeFragment.newInstance(it, it.name))
            }
            BGChangeTypeCate.TYPE_EFFECT.ordinal -> listEffect.getOrNull(index)?.let {
                showFragment(ItemPhotoEffectFragment.newInstance(it, it.name))
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Needs the activity's fragment manager; in any other context currentFragment stays as it
        // was.
        val activity = context as? AppCompatActivity ?: return
        currentFragment = fragment
        // replace swaps the list area's fragment without adding to the back stack;
        // commitAllowingStateLoss lets this run after state was saved, at the cost of the change
        // being lost on restore.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.flBgChangeList, fragment)
            .commitAllowingStateLoss()
    }

    /** The category names of the background and effect tabs. */
    private inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are bare TextViews with padding in raw pixels; the holder is an anonymous
            // subclass because RecyclerView.ViewHolder is abstract.
            val textView = TextView(parent.context)
            textView.setPadding(24, 12, 24, 12)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        /**
         * Recomputed on each call from the open tab's list.
         */
        override fun getItemCount(): Int = folderNames().size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val textView = holder.itemView as TextView
            textView.text = folderNames()[position]
            textView.isSelected = position == folderSelected
            // position is captured at bind; every selection rebinds all rows through
            // notifyDataSetChanged, so it stays current.
            textView.setOnClickListener { selectFolder(position) }
        }
    }
}
