/*
 * Shows a two-column grid of background images and lets the user open an item or toggle its liked
 * state, with the like saved through BgBackgroundUtils. newInstance stores the data object as a
 * field and puts only the module name into the arguments. onActivityCreated builds the adapter,
 * sets the grid layout manager, and then attaches a span lookup and a scroll listener that add ad
 * rows once. The module name drives the unlock-ads timing check and the check in updateItemCate. A
 * matching activity result is copied into the host activity's result, and the activity is then
 * finished.
 */
package g3.module.backgroundchanger.reskin.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.gotoItem.BGChangeBackgroundGotoItem
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal

import kotlinx.android.synthetic.main.fragment_photo_item_bgchange.*

class ItemPhotoChangeFragment : Fragment() {
    fun setShowAds(showAds: Boolean) {
        isShowAds = showAds
    }

    private var adapter: DetailListBackgroundAdapter? = null

    private var isShowAds = true

    // Set by newInstance rather than read from arguments. Its listImage is the first content shown
    // by the adapter.
    var mDataSuccess: BackgroundDataHorizontal? = null

    fun setcallBack(listener: IItemPhotoClick) {
        this.callBack = listener
    }

    var callBack: IItemPhotoClick? = null

    private var isCreate = false

    private var moduleName = ""

    var layoutAdsSmall : View? = null

    private var onAfterAdsShow: (() -> Unit)? = null

    // Holds the last list passed to addListPhoto.
    private var listFilter: MutableList<BgImageHorizontal>? = null

    interface IItemPhotoClick {
        fun onItemClick(onAfterAdsShow: () -> Unit)
    }

    companion object {
        @JvmStatic
        fun newInstance(dataSuccess: BackgroundDataHorizontal, nameModule: String): ItemPhotoChangeFragment {
            val bundle = Bundle()
            bundle.putString("TAG", nameModule)
            return ItemPhotoChangeFragment().apply {
                mDataSuccess = dataSuccess
                arguments = bundle
            }
        }

        /**
         * onActivityResult acts only on this code when the result is also RESULT_OK.
         */
        const val REQUEST_CODE = 1000
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_photo_item_bgchange, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListViewOverlayDetail()
        // Must come before initRecyclerViewDetailWithAds, which casts this layout manager to
        // GridLayoutManager to install the span lookup.
        recycleStaticPhoto?.layoutManager = GridLayoutManager(context, 2)
        initRecyclerViewDetailWithAds()
        recycleStaticPhoto?.itemAnimator = DefaultItemAnimator()

        try {
            // When arguments is null, the safe call yields null and toString turns it into the
            // text "null", which is not empty.
            moduleName = arguments?.getString("TAG", "").toString()
        }catch (t: Exception){
            t.printStackTrace()
        }

        checkTimeAds(moduleName)

    }
    private fun checkTimeAds(moduleName: String) {
        // An empty module name skips the unlock-ads timing check.
        if (moduleName.isNotEmpty()) {
            //check time ads
            TimeAdsManage.getInstance().checkShowUnlockAds(moduleName)
        }
    }

    private fun initListViewOverlayDetail() {
        // The first lambda opens the tapped item. The second flips its liked flag and saves or
        // removes it in the presenter's view model.
        adapter = DetailListBackgroundAdapter(
            requireActivity(),
            mutableListOf(),
            { position, item ->
                showDialogShareEdit(
                    type = BGChangeType.TYPE_BACKGROUND.ordinal,
                    position = position,
                    item = item
                )
            },
            { idx, item->
                item.isLiked = !item.isLiked
                // When no context is attached, the view model argument passed here is null.
                if (item.isLiked) {
                    BgBackgroundUtils.insertItemToDb(item, context?.let { BackgroundChangerPresenterV2.getInstance(it).viewModel })
                } else {
                    BgBackgroundUtils.deleteItemInDb(item, context?.let { BackgroundChangerPresenterV2.getInstance(it).viewModel })
                }
                // Passes the new liked value as a payload so the adapter can rebind just that part
                // of the row.
                adapter?.notifyItemChanged(idx, item.isLiked)
            }
        )
        recycleStaticPhoto?.adapter = adapter
        // Gives the adapter the scaled original and object bitmaps held by the presenter
        // singleton.
        adapter?.setBitmapOrigin(context?.let { BackgroundChangerPresenterV2.getInstance(it)?.bitmapOriginScale })
        adapter?.setBitmapObject(context?.let { BackgroundChangerPresenterV2.getInstance(it)?.bitmapObjectScale })
        // Shows the list from mDataSuccess, or passes null when no data was supplied.
        adapter?.updateData(mDataSuccess?.listImage, BGChangeType.TYPE_BACKGROUND.ordinal)
    }


    fun addListPhoto(listFilter: MutableList<BgImageHorizontal>?) {
        this.listFilter = listFilter
        // Replaces the adapter's contents with the given list under the background type.
        adapter?.updateData(listFilter, BGChangeType.TYPE_BACKGROUND.ordinal)
    }

    private fun initRecyclerViewDetailWithAds() {
        ((recycleStaticPhoto?.layoutManager) as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Lets the adapter decide how many of the two columns a position fills. Any other
            // adapter type gets one column per cell.
            override fun getSpanSize(position: Int): Int {
                return if (currentAdapter is DetailListBackgroundAdapter) {
                    adapter!!.getSpanSize(position)
                } else {
                    1
                }
            }
        }
        recycleStaticPhoto?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once ads have been added, the listener does nothing more, so ad rows are
                // inserted at most once per adapter.
                if (currentAdapter.hasAddAds()) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as GridLayoutManager?
                val totalItemNumber = currentAdapter.totalItemNumber
                // Despite its name, this holds the count of visible positions. For example, first
                // 4 and last 9 give 5.
                val lastVisibleItemPosition =
                    layoutManager!!.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()
                BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutAds?.let {
                    context?.let { it1 -> currentAdapter.setAdsLayout(it1, it) }
                }
                // Ad rows are inserted only when the presenter has a loading-ads layout and a
                // context is attached.
                BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutLoadingAds?.let {
                    context?.let { it1 ->
                        currentAdapter.setLoadingAds(it1, it)
                        currentAdapter.addAdsTodAdapter(totalItemNumber, lastVisibleItemPosition)
                    }
                }
            }

        })
    }

    // Reads the adapter back from the view and casts it, so it depends on
    // initListViewOverlayDetail having set one.
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() = recycleStaticPhoto?.adapter as BgChangeBaseAdapterWithAds

    // Hands navigation to BGChangeBackgroundGotoItem with the tapped position and item.
    private fun showDialogShareEdit(type: Int, position: Int = -1, item: BgImageHorizontal) {
        val itemGoto = BGChangeBackgroundGotoItem(requireActivity() as AppCompatActivity)
        itemGoto.gotoItem(position, item)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copies the share path and click type extras into a new intent, sets it as the host
        // activity's OK result, and finishes that activity.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val pathSelected = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeAction = data!!.getStringExtra("BGCHANGE_TYPE_CLICK")
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", pathSelected)
            intent.putExtra("BGCHANGE_TYPE_CLICK", typeAction)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    fun updateItemCate() {

        // Updates the adapter only when the category name stored in Hawk equals this fragment's
        // module name.
        if (Hawk.get("cateWillShowAdsBGChange","") == moduleName) {
            adapter?.updateItemCate(moduleName)
        }
    }

    fun updateUnlock() {
        adapter?.updateUnlock()
    }

    private fun tryRemoveItemBackground(bgChangeItemBackground: BgImageHorizontal) {
        // Matches items by uriThumb. On the first match it clears the liked flag, refreshes the
        // whole list, and stops.
        val data = adapter?.getData() ?: return
        for (item in data) {
            if (item.uriThumb == bgChangeItemBackground.uriThumb) {
                item.isLiked = false
                adapter?.notifyDataSetChanged()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
