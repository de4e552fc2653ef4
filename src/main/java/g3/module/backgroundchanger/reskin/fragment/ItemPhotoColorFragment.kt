/*
 * Shows a two-column grid of color items for the background changer, opening a single-color or
 * gradient editor on tap and toggling a like flag that is written to or removed from a database
 * through BgColorUtils. newInstance supplies the data and a module tag. When the activity is
 * created, the fragment builds the adapter, installs a span lookup and a scroll listener that adds
 * an ad row, then loads the initial data. Later lists arrive through addListPhoto. A RESULT_OK
 * result for REQUEST_CODE is copied to the host activity, which is then finished.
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
import g3.module.backgroundchanger.gotoItem.BGChangeGradientColorGotoItem
import g3.module.backgroundchanger.gotoItem.BGChangeSingleColorGotoItem
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.adapter.DetailListColorAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgColorUtils
import g3.module.dialogmagic.unlock.TimeAdsManage

import kotlinx.android.synthetic.main.fragment_photo_item_bgchange.*

import kotlin.jvm.JvmStatic

class ItemPhotoColorFragment : Fragment() {
    /**
     * Set by newInstance and passed to the adapter in initListViewDetail; it lives in a field, not
     * in the arguments bundle.
     */
    var mDataSuccess: BgChangeColorModel? = null

    var callBack: IItemPhotoClick? = null
    private var isCreate = false

    private var mAdapter: DetailListColorAdapter<ColorItemModel>? = null
    private var onAfterAdsShow: (() -> Unit)? = null

    private var isShowAds = true
    /**
     * Tag read from the arguments; while it is empty, checkTimeAds does nothing.
     */
    private var module = ""

    private var mCurrentData: BgChangeColorModel? = null

    var layoutAds: View? = null
    var layoutLoadingAds: View? = null
    var layoutAdsSmall: View? = null

    companion object {
        /**
         * onActivityResult forwards a result only when it carries this request code.
         */
        const val REQUEST_CODE = 1000

        @JvmStatic
        fun newInstance(dataSuccess: BgChangeColorModel, tag: String) =
            ItemPhotoColorFragment().apply {
                mDataSuccess = dataSuccess
                arguments = Bundle().apply {
                    // Read back under the same "TAG" key in onActivityCreated.
                    putString("TAG", tag)
                }
            }
    }

    fun setLayoutAds(
        layoutAds: View,
        layoutLoadingAds: View,
    ) {
        this.layoutAds = layoutAds
        this.layoutLoadingAds = layoutLoadingAds
    }

    fun setLayoutAdsNativeSmall(
        layout: View
    ) {
        this.layoutAdsSmall = layout
    }

    fun setShowAds(showAds: Boolean) {
        isShowAds = showAds
    }

    fun setcallBack(listener: IItemPhotoClick) {
        callBack = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_photo_item_bgchange, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before the tag is read because it needs only the inflated view, not the module.
        initListViewDetail()
        try {
            // newInstance always sets arguments, so this yields the tag or an empty string; with
            // null arguments the safe call gives null and toString turns it into the text "null".
            module = arguments?.getString("TAG", "").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkTimeAds(module)
    }

    private fun checkTimeAds(moduleName: String) {
        // Only a non-empty module name reaches TimeAdsManage.
        if (moduleName.isNotEmpty()) {
            TimeAdsManage.getInstance().checkShowUnlockAds(moduleName)
        }
    }

    /**
     * Order matters: the grid layout manager must exist before initRecyclerViewDetailWithAds casts
     * it, and the bitmaps are handed over before updateData fills the list.
     */
    private fun initListViewDetail() {
        mAdapter =
            DetailListColorAdapter(
                itemClickListener = { position, item, bitmapOrigin ->
                    if (item.type == "SINGLE_COLOR") {
                        BGChangeSingleColorGotoItem(requireActivity() as AppCompatActivity).gotoItem(
                            position, item, bitmapOrigin
                        )
                    } else if (item.type == "GRADIENT_COLOR") {
                        BGChangeGradientColorGotoItem(requireActivity() as AppCompatActivity).gotoItem(
                            position, item, bitmapOrigin
                        )
                    }
                },
                likeItemClickListener = { position, item, bitmapOrigin ->
                    item.isLiked = !item.isLiked

                    if (item.isLiked) {
                        if (context != null) {
                            BgColorUtils.insertItemToDb(
                                item,
                                BackgroundChangerPresenterV2.getInstance(context!!)?.viewModel
                            )
                        }
                    } else if (!item.isLiked) {
                        if (context != null) {
                            BgColorUtils.deleteItemInDb(
                                item,
                                BackgroundChangerPresenterV2.getInstance(context!!)?.viewModel
                            )
                        }
                    }
                    mAdapter?.notifyItemChanged(position, item.isLiked)
                })

        recycleStaticPhoto?.apply {
            layoutManager = GridLayoutManager(this@ItemPhotoColorFragment.context, 2)
        }

        initRecyclerViewDetailWithAds()
        recycleStaticPhoto?.apply {
            itemAnimator = DefaultItemAnimator()
        }
        recycleStaticPhoto?.apply {
            adapter = mAdapter
        }
        // Both bitmaps come from the presenter singleton and are null when the fragment has no
        // context.
        mAdapter?.setBitmapOrigin(context?.let { BackgroundChangerPresenterV2.getInstance(it) }?.bitmapOriginScale)
        mAdapter?.setBitmapObject(context?.let { BackgroundChangerPresenterV2.getInstance(it) }?.bitmapObjectScale)
        mAdapter?.updateData(mDataSuccess)
    }

    /**
     * Before onActivityCreated mAdapter is null, so the data is stored but the grid is not
     * updated.
     */
    fun addListPhoto(data: BgChangeColorModel) {
        this.mCurrentData = data
        mAdapter?.updateData(data)
    }

    /**
     * Span sizes come from the adapter's getSpanSize, so a row it reports as 2 fills the whole
     * two-column grid.
     */
    private fun initRecyclerViewDetailWithAds() {
        (recycleStaticPhoto?.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getCurrentAdapter() is DetailListColorAdapter<*>) {
                        mAdapter!!.getSpanSize(position)
                    } else {
                        // Any adapter other than DetailListColorAdapter gives every cell one
                        // column.
                        1
                    }
                }
            }
        recycleStaticPhoto?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the adapter reports ads added, later scrolls do nothing more.
                if (getCurrentAdapter().hasAddAds()) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val itemCount = getCurrentAdapter().totalItemNumber
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // This is one less than the visible count, e.g. first 0 and last 5 give 5 for six
                // visible cells.
                val layoutVisible = lastItemPosition - firstItemPosition
                // The ad views come from the presenter singleton; the fields set by setLayoutAds
                // are not read here.
                BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutAds?.apply {
                    if (this@ItemPhotoColorFragment.context != null) {
                        getCurrentAdapter().setAdsLayout(this@ItemPhotoColorFragment.context!!, this)
                    }
                }
                BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutLoadingAds?.apply {
                    if (this@ItemPhotoColorFragment.context != null) {
                        getCurrentAdapter().setLoadingAds(this@ItemPhotoColorFragment.context!!, this)
                        // Runs only when the presenter has a loading layout and a context is
                        // attached, after the ad layout has been handed over above.
                        getCurrentAdapter().addAdsTodAdapter(itemCount, layoutVisible)
                    }
                }
            }
        })
    }

    /**
     * Casts whatever adapter the grid holds, so callers get the ad-aware base type.
     */
    fun getCurrentAdapter(): BgChangeBaseAdapterWithAds {
        return recycleStaticPhoto?.adapter as BgChangeBaseAdapterWithAds
    }

    interface IItemPhotoClick {
        /**
         * The lambda is meant to run after an ad has been shown.
         */
        fun onItemClick(onAfterAdsShow: () -> Unit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Both extras are copied under the same keys into a fresh intent for the host
            // activity.
            val pathShare = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", pathShare)
            intent.putExtra("BGCHANGE_TYPE_CLICK", typeClick)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    fun updateCateItem() {
        // The Hawk value defaults to an empty string, so a fragment with an empty module matches
        // when nothing is stored.
        if (Hawk.get<String>("cateWillShowAdsBGChange", "") == module) {
            mAdapter?.updateItemCate(module)
        }
    }

    fun updateUnlock() {
        mAdapter?.updateUnlock()
    }

    /**
     * Clears the like on the first item whose hueColor matches and redraws the whole list; a null
     * colorList or any other failure is caught and printed.
     */
    private fun tryRemoteItemColorSingle(itemRemove: ColorItemModel) {
        try {
            val item =
                mAdapter?.dataColor?.let { data ->
                    data.colorList!!.firstOrNull { it.hueColor == itemRemove.hueColor }
                }

            if (item != null) {
                item.isLiked = false
                mAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
