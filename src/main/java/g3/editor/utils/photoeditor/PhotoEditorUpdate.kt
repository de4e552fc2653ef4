/*
 * Runs the tool bars of a photo editor: it fills two horizontal RecyclerView menus and turns taps
 * on them into calls on one registered PhotoEditorListener. One menu is a list of tab items shown
 * by TabPhotoEditorAdapter. The other is a fixed list of beauty tools shown by ItemMagicAdapter.
 * Taps on a tab item go from the adapter callback through itemClick to checkKey, which may also
 * record the key in stateItem. Taps on a tool go through listenerItem. The host must call
 * listenerPhoto before setTab or setTabEdit, and createView before addTabEdit or the notify
 * methods, because those read stored views and the adapter with !!. The class also opens the image
 * picker and decodes a file path into a Bitmap with Glide.
 */
package g3.editor.utils.photoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.editor.R
import g3.editor.enums.TypePhotoEditor
import g3.editor.magic.adapter.ItemMagicAdapter
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.data.entities.ItemKey
import g3.editor.utils.adapter.TabPhotoEditorAdapter
import g3.editor.utils.entities.PhotoTabItem
import g3.module.loaderphoto.PickImageActivity

import java.io.File

import mylibsutil.util.T

/**
 * The context is used to build layout managers, to read label strings in addTabEdit and to style
 * tabs through ViewUtils.
 */
class PhotoEditorUpdate(private val context: Context) {
    /**
     * This stays null until setOnPhotoLister runs. Every dispatch uses ?., so taps made before a
     * listener is registered are dropped without an error.
     */
    private var photoEditorListener : PhotoEditorListener? = null
    /**
     * Created in initAdapter, which runs from createView. addTabEdit and the notify methods
     * dereference it with !!, so they throw if called before createView.
     */
    private var adapter : TabPhotoEditorAdapter? = null
    /**
     * Stored by createView after the adapter is attached. notifyItemPosition and
     * notifyItemPositionS scroll it to the chosen entry.
     */
    private var rcTabItem : RecyclerView? = null

    /**
     * These tab views stay null until listenerPhoto stores them. setTab and setTabEdit dereference
     * them with !!, so calling either first throws NullPointerException.
     */
    private var btnEditor: View? = null
    private var btnAdd: View? = null
    private var btnFilter: View? = null
    private var btnCreate: View? = null
    private var btnAdjustment: View? = null

    private var txtEditorPhoto: TextView? = null
    private var txtAddPhoto: TextView? = null
    private var txtFilterPhoto: TextView? = null
    private var txtCreatePhoto: TextView? = null
    private var txtAdjustment: TextView? = null

    private var imgEditorPhoto: ImageView? = null
    private var imgAddPhoto: ImageView? = null
    private var imgFilterPhoto: ImageView? = null
    private var imgAdjustmentPhoto: ImageView? = null
    /**
     * Although named like a text view, this is the ImageView that receives the ic_creative_photo
     * icon when the creative tab is restyled.
     */
    private var txtImgPhoto: ImageView? = null

    private var llEditorBgPhoto : View? = null
    private var llAddBgPhoto : View? = null
    private var llFilterBgPhoto : View? = null
    private var llCreativeBgPhoto : View? = null
    private var llAdjustmentBgPhoto : View? = null

    private var rlTabDetail: View? = null

    /**
     * Starts as TAB_FILTER. notifyItem and notifyItemPositionS act only while this holds TAB_ADD;
     * the two setTab paths and setTabEdit change it.
     */
    private var tabSelect = TabPhoto.TAB_FILTER
    /**
     * Holds the position of the last tab-menu tap, recorded before dispatch. It is -1 until the
     * first tap.
     */
    private var positionItem = -1
    /**
     * This list is handed to TabPhotoEditorAdapter in initAdapter. addTabEdit clears and refills
     * it and then notifies the adapter, and notifyItem looks up indices in it.
     */
    private val listItemPhoto = ArrayList<PhotoTabItem>()
    private var typePhotoNeedEdit: TypePhotoEditor = TypePhotoEditor.PHOTO_EDITOR


    /**
     * Joins the external storage root, the Pictures folder, "modelStyle" and nameZip with
     * separators. For example, "a.zip" gives <storage root>/Pictures/modelStyle/a.zip. The name is
     * appended as given and nothing on disk is checked.
     */
    fun getPathFolder(nameZip: String): String {
        return (Environment.getExternalStorageDirectory()).toString() +
                File.separator +
                Environment.DIRECTORY_PICTURES +
                File.separator +
                "modelStyle" +
                File.separator +
                nameZip
    }

    /**
     * Order matters here: initAdapter must run before checkType, because checkType reaches the
     * adapter through ?. and would do nothing on a null adapter.
     */
    fun createView(
        rcTabItem: RecyclerView,
        rcEditItem: RecyclerView,
        viewAds: View,
        typePhotoNeedEdit: TypePhotoEditor
    ) {
        this.typePhotoNeedEdit = typePhotoNeedEdit
        initAdapter(rcTabItem)
        this.rcTabItem = rcTabItem
        checkType(typePhotoNeedEdit)
        initItemAdapter(rcEditItem)
    }

    /**
     * Only a non-null bitmap changes anything, and it always passes true. A null bitmap leaves the
     * adapter's earlier flag as it was.
     */
    fun checkBitmapFrame(bitmap: Bitmap?) {
        if(bitmap != null){
            adapter?.checkBitmapFrame(true)
        }
    }

    /**
     * PHOTO_FRAME and PHOTO_CREATIVE_FRAME both pass true to the adapter; every other editor type
     * passes false.
     */
    private fun checkType(typePhotoNeedEdit: TypePhotoEditor){
        when (typePhotoNeedEdit) {
            TypePhotoEditor.PHOTO_FRAME -> {
                adapter?.checkTypePhoto(true)
            }
            TypePhotoEditor.PHOTO_CREATIVE_FRAME -> {
                adapter?.checkTypePhoto(true)
            }
            else -> {
                adapter?.checkTypePhoto(false)
            }
        }
    }

    /**
     * Each handled branch records tabSelect and passes the four buttons to unSelectBackgroundTab
     * rotated so that the chosen tab's button comes first. Only TAB_EDIT rebuilds the item list
     * and applies selectTab styling. The other branches only unselect two other tabs.
     * TAB_ADJUSTMENT falls into else and changes nothing, including tabSelect.
     */
    fun setTab(tab: TabPhoto) {
        when (tab) {
            // Does the same work as setTabEdit. The order of setting tabSelect and rebuilding the
            // list differs, but the result is the same.
            TabPhoto.TAB_EDIT -> {
                tabSelect = TabPhoto.TAB_EDIT
                addTabEdit()
                ViewUtils.selectTab(
                    llEditorBgPhoto!!,
                    context,
                    txtEditorPhoto!!,
                    imgEditorPhoto!!,
                    R.drawable.ic_edit_photo
                )
                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                ViewUtils.unSelectBackgroundTab(
                    btnEditor!!,
                    btnAdd!!,
                    btnFilter!!,
                    btnCreate!!,
                    context
                )
            }
            // Restyles only the filter and creative tabs as unselected. The add and editor tab
            // labels keep whatever styling they had before.
            TabPhoto.TAB_ADD -> {
                tabSelect = TabPhoto.TAB_ADD

                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                ViewUtils.unSelectBackgroundTab(
                    btnAdd!!,
                    btnFilter!!,
                    btnCreate!!,
                    btnEditor!!,
                    context
                )
            }
            // Unselects the add and creative tabs. The filter tab's own label and icon styling is
            // not touched here.
            TabPhoto.TAB_FILTER -> {
                tabSelect = TabPhoto.TAB_FILTER
                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                ViewUtils.unSelectBackgroundTab(
                    btnFilter!!,
                    btnCreate!!,
                    btnEditor!!,
                    btnAdd!!,
                    context
                )
            }
            // Unselects the add and filter tabs, leaving the creative tab's label styling
            // unchanged.
            TabPhoto.TAB_CREATE -> {
                tabSelect = TabPhoto.TAB_CREATE

                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.unSelectBackgroundTab(
                    btnCreate!!,
                    btnEditor!!,
                    btnAdd!!,
                    btnFilter!!,
                    context
                )
            }
            else -> {
            }
        }
    }

    /**
     * Builds the tool menu from a new getListEdit list. The click position is ignored, and routing
     * relies only on each item's key.
     */
    private fun initItemAdapter(rcViewItem: RecyclerView) {
        val adapter = ItemMagicAdapter(getListEdit(),
            onItemClick = { item, _ ->
                listenerItem(item)
            })
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewItem.layoutManager = manager
        rcViewItem.adapter = adapter
    }

    /**
     * Maps a tool key to one listener call. Keys with no branch are ignored, and nothing happens
     * while no listener is registered.
     */
    private fun listenerItem(item: DataBeauty) {
        when (item.key) {
            ItemKey.BEAUTY_CHANGER_BG -> {
                this.photoEditorListener ?.changerPhotoClick()
            }
            ItemKey.BEAUTY_FILTER -> {
                this.photoEditorListener ?.filterClick()
            }
            ItemKey.BEAUTY_ADJUSTMENT -> {
                this.photoEditorListener ?.onAdjustment()
            }
            ItemKey.BEAUTY_CROP -> {
                this.photoEditorListener ?.cropImageClick()
            }
            ItemKey.BEAUTY_FOCUS -> {
                this.photoEditorListener ?.onFocus()
            }
            ItemKey.BEAUTY_ROTATE -> {
                photoEditorListener?.rotateClick()
            }
            ItemKey.BEAUTY_FLIP_H -> {
                photoEditorListener?.flipHClick()
            }
            ItemKey.BEAUTY_FLIP_V -> {
                photoEditorListener?.flipVClick()
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds the tab items before marking TAB_EDIT as selected. It then highlights the editor
     * tab and unselects the add, filter and creative tabs.
     */
    fun setTabEdit() {
        addTabEdit()
        tabSelect = TabPhoto.TAB_EDIT
        ViewUtils.selectTab(
            llEditorBgPhoto!!,
            context,
            txtEditorPhoto!!,
            imgEditorPhoto!!,
            R.drawable.ic_edit_photo
        )

        ViewUtils.unSelectTab(
            llAddBgPhoto!!,
            context,
            txtAddPhoto!!,
            imgAddPhoto!!,
            R.drawable.ic_brush_photo
        )
        ViewUtils.unSelectTab(
            llFilterBgPhoto!!,
            context,
            txtFilterPhoto!!,
            imgFilterPhoto!!,
            R.drawable.ic_filter_photo_editor
        )
        ViewUtils.unSelectTab(
            llCreativeBgPhoto!!,
            context,
            txtCreatePhoto!!,
            txtImgPhoto!!,
            R.drawable.ic_creative_photo
        )
        ViewUtils.unSelectBackgroundTab(
            btnEditor!!,
            btnAdd!!,
            btnFilter!!,
            btnCreate!!,
            context
        )
    }

    /**
     * Delegates to the adapter's setDefaultPosition. It does nothing if createView has not run
     * yet.
     */
    fun updateColorItem(){
        adapter?.setDefaultPosition()
    }

    /**
     * Only stores the passed views for later use by setTab and setTabEdit. It attaches no click
     * handlers, so taps on these views must be wired by the caller.
     */
    fun listenerPhoto(
        btnEditor: View,
        btnAdd: View,
        btnFilter: View,
        btnCreate: View,
        btnAdjustment: View,
        txtEditorPhoto: TextView,
        txtAddPhoto: TextView,
        txtFilterPhoto: TextView,
        txtCreatePhoto: TextView,
        txtAdjustment: TextView,
        imgEditorPhoto: ImageView,
        imgAddPhoto: ImageView,
        imgFilterPhoto: ImageView,
        txtImgPhoto: ImageView,
        imgAdjustmentPhoto: ImageView,
        llEditorBgPhoto: View,
        llAddBgPhoto: View,
        llFilterBgPhoto: View,
        llCreativeBgPhoto: View,
        llAdjustmentBgPhoto: View,
        rlTabDetail: View,
    ) {
        this.btnEditor = btnEditor
        this.btnAdd = btnAdd
        this.btnFilter = btnFilter
        this.btnCreate = btnCreate
        this.btnAdjustment = btnAdjustment

        this.txtEditorPhoto = txtEditorPhoto
        this.txtAdjustment = txtAdjustment
        this.txtAddPhoto = txtAddPhoto
        this.txtFilterPhoto = txtFilterPhoto
        this.txtCreatePhoto = txtCreatePhoto

        this.imgEditorPhoto = imgEditorPhoto
        this.imgAddPhoto = imgAddPhoto
        this.imgFilterPhoto = imgFilterPhoto
        this.imgAdjustmentPhoto = imgAdjustmentPhoto
        this.txtImgPhoto = txtImgPhoto

        this.llEditorBgPhoto = llEditorBgPhoto
        this.llAddBgPhoto = llAddBgPhoto
        this.llFilterBgPhoto = llFilterBgPhoto
        this.llCreativeBgPhoto = llCreativeBgPhoto
        this.llAdjustmentBgPhoto = llAdjustmentBgPhoto
    }

    /**
     * Returns seven tools in a fixed order, which is also the order they are shown in. Each key
     * matches a branch in listenerItem.
     */
    private fun getListEdit(): ArrayList<DataBeauty> {
        val list = ArrayList<DataBeauty>()
        list.add(DataBeauty(
            R.drawable.ic_change_bg_beauty,
            R.string.change_photo,
            ItemKey.BEAUTY_CHANGER_BG))

        list.add(DataBeauty(
            R.drawable.ic_filter_beauty,
            R.string.txt_Filter_photo,
            ItemKey.BEAUTY_FILTER))

        list.add(DataBeauty(
            R.drawable.ic_adj_beauty,
            R.string.text_tool_adjuster,
            ItemKey.BEAUTY_ADJUSTMENT))

        list.add(DataBeauty(
            R.drawable.ic_crop_beauty,
            R.string.text_tool_crop,
            ItemKey.BEAUTY_CROP))

        list.add(DataBeauty(
            R.drawable.ic_rotate_beauty,
            R.string.text_tool_rotate,
            ItemKey.BEAUTY_ROTATE))

        list.add(DataBeauty(
            R.drawable.ic_flipv_beauty,
            R.string.text_tool_flip_h,
            ItemKey.BEAUTY_FLIP_H))

        list.add(DataBeauty(
            R.drawable.ic_fliph_beauty,
            R.string.text_tool_flip_v,
            ItemKey.BEAUTY_FLIP_V))
        return list
    }

    /**
     * Replaces the tab items with five entries. Their key strings are exactly the strings that
     * checkKey matches, so renaming one on either side would silently stop its tap from doing
     * anything. Labels are read from resources on every call.
     */
    private fun addTabEdit() {
        listItemPhoto.clear()
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_collage_classic,
                R.drawable.ic_collage_classic_se,
                context.resources.getString(R.string.txt_collage_menu),
                "PHOTO_COLLAGE"
            )
        )

        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_colage_bg,
                R.drawable.ic_colage_bg_se,
                context.resources.getString(R.string.background),
                "PHOTO_BACKGROUND"
            )
        )

        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_reskin_ratio,
                R.drawable.ic_reskin_ratio_se,
                context.resources.getString(R.string.text_tool_border),
                "BORDER"
            )
        )

        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_sticker_magic,
                R.drawable.ic_sticker_magic_se,
                context.resources.getString(R.string.sticker),
                "STICKER"
            )
        )

        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_text_magic,
                R.drawable.ic_text_magic_se,
                context.resources.getString(R.string.title_text),
                "TEXT"
            )
        )
        // Resets the adapter's selected entry before redrawing, so no highlight from the earlier
        // list carries over. This throws if createView has not run.
        adapter!!.setDefaultPositionItem()
        adapter?.notifyDataSetChanged()
    }

    private fun addTabCreative() {
    }

    private fun addTabFilter() {
    }

    /**
     * Delegates to the adapter. It does nothing before createView.
     */
    fun setItemDefaultCollage(){
        adapter?.setOnClickCollage()
    }

    /** Adapter for the photo tab menu **/
    private fun initAdapter(view: RecyclerView) {
        // positionItem is recorded before dispatch, so it already holds the clicked position when
        // the listener runs. onFrameNull only shows a message and dispatches nothing.
        adapter = TabPhotoEditorAdapter(listItemPhoto,
            onItemClick = { item, position ->
                positionItem = position
                itemClick(item)
            },
            onFrameNull = {
                T.show(R.string.message_no_bitmap)
            })
        // The tab menu uses the same horizontal layout as the tool menu built in initItemAdapter.
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view.layoutManager = manager
        view.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Does nothing unless the add tab is selected. Otherwise it compares the passed key with each
     * entry's keyItem and highlights every match. For example, "TEXT" matches index 4 after
     * addTabEdit, and an unknown key highlights nothing.
     */
    fun notifyItem(stateItem: String){
        if (tabSelect == TabPhoto.TAB_ADD) {
            for (i in 0 until listItemPhoto.size) {
                if (stateItem == listItemPhoto[i].keyItem) {
                    adapter!!.selectItemColor(i)
                }
            }
        }
    }

    /**
     * Highlights and scrolls to the given position whatever tab is selected. No bounds check is
     * made here.
     */
    fun notifyItemPosition(position: Int){
        adapter!!.selectItemColor(position)
        rcTabItem?.scrollToPosition(position)
    }

    /**
     * Same as notifyItemPosition, but only while the add tab is selected; otherwise the call is
     * ignored.
     */
    fun notifyItemPositionS(position: Int){
        if (tabSelect == TabPhoto.TAB_ADD) {
            adapter!!.selectItemColor(position)
            rcTabItem?.scrollToPosition(position)

        }
    }

    /**
     * Lets the host trigger the same dispatch as a tab-menu tap. Unlike a tap, it does not update
     * positionItem or the adapter's highlight.
     */
    fun clickItem(keyItem: String) {
        checkKey(keyItem)
    }

    private fun itemClick(item: PhotoTabItem) {
        checkKey(item.keyItem)
    }

    /**
     * Only STICKER, TEXT, BORDER, PHOTO_ADJ and PHOTO_BACKGROUND write stateItem. The write
     * happens before dispatch, even when no listener is set. Other known keys keep the previous
     * stateItem, and an unknown key does nothing.
     */
    private fun checkKey(keyItem: String) {
        when (keyItem) {
            "ROTATE" -> {
                photoEditorListener?.rotateClick()
            }
            "FLIP_H" -> {
                photoEditorListener?.flipHClick()
            }
            "FLIP_V" -> {
                photoEditorListener?.flipVClick()
            }
            "CROP_IMAGE" -> {
                photoEditorListener?.cropImageClick()
            }
            "STICKER" -> {
                stateItem = "STICKER"
                photoEditorListener?.stickerClick()
            }
            "TEXT" -> {
                stateItem = "TEXT"
                photoEditorListener?.textClick()
            }
            "BORDER" -> {
                stateItem = "BORDER"
                photoEditorListener?.borderClick()
            }
            "FILTER" -> {
                photoEditorListener?.filterClick()
            }
            "PHOTO_ADJ" -> {
                stateItem = "PHOTO_ADJ"
                photoEditorListener?.onAdjustment()
            }
            "PHOTO_BACKGROUND" -> {
                stateItem = "PHOTO_BACKGROUND"
                photoEditorListener?.backgroundClick()
            }
            "PHOTO_COLLAGE" -> {
                photoEditorListener?.collageClick()
            }
        }
    }

    /**
     * Passes 1 for both the maximum and minimum image-limit extras and 1 for the action extra. The
     * result comes back to the activity under REQUEST_CODE_PICK_IMAGE.
     */
    fun pickImage(activity: Activity) {
        val intent = Intent(activity, PickImageActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_ACTION", 1)
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Sends the same extras as pickImage. Only the request code differs, so the activity's
     * onActivityResult can tell the two results apart.
     */
    fun pickImages(activity: Activity) {
        val intent = Intent(activity, PickImageActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_ACTION", 1)
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_BG)
    }

    /**
     * Glide ties the load to the activity's lifecycle. Both the disk cache and the memory cache
     * are skipped, so a file rewritten at the same path is decoded again.
     */
    fun sequentialFileImage(path: String, activity: Activity, onSuccess: (Bitmap) -> Unit) {
        Glide.with(activity)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The decoded bitmap is handed straight to the caller. onSuccess is the only
                    // way a result is delivered.
                    onSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // A failed load is ignored, so onSuccess is simply never called and the caller
                // gets no error signal.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }
            })
    }

    /**
     * Replaces any earlier listener, so only one receiver gets the callbacks at a time.
     */
    fun setOnPhotoLister(callback: PhotoEditorListener) {
        photoEditorListener = callback
    }

    /**
     * Both menus dispatch rotate, flip, crop, filter and adjustment taps. Sticker, text, border,
     * background and collage come only through checkKey. changerPhotoClick and onFocus come only
     * through listenerItem.
     */
    interface PhotoEditorListener {
        fun changerPhotoClick()
        fun rotateClick()
        fun flipVClick()
        fun flipHClick()
        fun filterClick()
        fun backgroundClick()
        fun stickerClick()
        fun borderClick()
        fun textClick()
        fun collageClick()
        fun cropImageClick()
        fun onAdjustment()
        fun onFocus()
    }

    /**
     * The two request codes, 1001 and 1097, let the result handler tell apart a pick started by
     * pickImage from one started by pickImages.
     */
    companion object {
        const val MAX_SIZE_SELECT_PHOTO = 1
        const val REQUEST_CODE_PICK_IMAGE =
            1001
        const val REQUEST_CODE_PICK_IMAGE_BG =
            1097
    }

    /**
     * Holds the last key that checkKey recorded, and stays empty until one of those keys is
     * handled. Only this class can set it.
     */
    var stateItem = ""
        private set

    /**
     * setTab handles four of these values; TAB_ADJUSTMENT reaches its empty else branch.
     */
    enum class TabPhoto {
        TAB_CREATE,
        TAB_EDIT,
        TAB_ADD,
        TAB_FILTER,
        TAB_ADJUSTMENT
    }
}
