/*
 * Shows a two-column grid of background-effect photos from a DataSuccess and lets the user open,
 * like or unlock each item. Data arrives through newInstance or addListPhoto and is kept in
 * mDataSuccess. It reaches a DetailListOverlayAdapter that is built in onActivityCreated, once the
 * view exists. The adapter's callbacks open an item through BGChangeEffectGotoItem, add or remove
 * liked items through BgOverlayUtils, and post an unlock event on EventBus. Scrolling hands ad
 * layouts from the shared BackgroundChangerPresenterV2 to the adapter, and an OK result for
 * REQUEST_CODE is passed on to the host activity, which then finishes.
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
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.gotoItem.BGChangeEffectGotoItem
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.OnShowUnLockDialogEvent
import g3.module.backgroundchanger.ui.adapter.DetailListOverlayAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgOverlayUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import kotlinx.android.synthetic.main.fragment_photo_item_bgchange.*
import org.greenrobot.eventbus.EventBus

class ItemPhotoEffectFragment : Fragment() {

    private var callBack: IItemPhotoClick? = null
    var layoutAdsSmall: View? = null
    var mDataSuccess: DataSuccess? = null
    private var mCurrentDataSuccess: DataSuccess? = null
    private var isCreate = false
    private var isShowAds = true

    private var onAfterAdsShow: (() -> Unit)? = null

    fun setShowAds(showAds: Boolean) {
        isShowAds = showAds
    }

    fun getCallBack(): IItemPhotoClick? {
        return callBack
    }

    fun setCallBack(callBack: IItemPhotoClick?) {
        this.callBack = callBack
    }

    fun setcallBack(listener: IItemPhotoClick) {
        callBack = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater rather than the parameter. attachToRoot is false
        // because the fragment manager attaches the view itself.
        return layoutInflater.inflate(
            R.layout.fragment_photo_item_bgchange,
            container, false
        )
    }

    /**
     * The order matters: the adapter is set first, then the grid layout manager.
     * initRecyclerViewDetailWithAds casts that layout manager to GridLayoutManager, so it must run
     * after the manager is assigned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListViewOverlayDetail()
        recycleStaticPhoto?.layoutManager = GridLayoutManager(context, 2)
        initRecyclerViewDetailWithAds()

        recycleStaticPhoto?.itemAnimator = DefaultItemAnimator()
        try {
            // newInstance stores the module name under "TAG". It is read here rather than in
            // onCreate because checkTimeAds needs it right after the list is set up.
            moduleName = arguments?.getString("TAG", "").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        checkTimeAds(moduleName)
    }

    private fun checkTimeAds(moduleName: String) {
        // A blank module name skips the timed unlock-ads check entirely.
        if (moduleName.isNotEmpty()) {
            val timeUnlockAds = TimeAdsManage.getInstance()
            timeUnlockAds.checkShowUnlockAds(moduleName)
        }
    }

    /**
     * Holds the "TAG" argument. updateItemCate later compares it with the value stored in Hawk.
     */
    private var moduleName = ""

    private fun sendEventShowUnLockDialog(item: DataUrl) {
        // Records which module asked for the unlock dialog. updateItemCate only refreshes the
        // fragment whose moduleName matches this stored key.
        Hawk.put("cateWillShowAdsBGChange", moduleName)
        val event = OnShowUnLockDialogEvent()
        EventBus.getDefault().post(event)
    }

    private var detailOverlayAdapter: DetailListOverlayAdapter? = null

    /**
     * Wires three adapter callbacks. Tapping opens the item. The like toggle flips isLiked, writes
     * or deletes the row, then redraws only that position with isLiked as the payload. The unlock
     * tap posts an event.
     */
    private fun initListViewOverlayDetail() {
        detailOverlayAdapter = DetailListOverlayAdapter(onItemPhotoStaticClick = { position, item, dataSuccess, _ ->
            BGChangeEffectGotoItem(requireActivity() as AppCompatActivity).gotoItem(
                position,
                item,
                dataSuccess
            )
        }, onChangePhotoStaticBackground = { position, item, dataSuccess, _ ->
            item.isLiked = !item.isLiked
            if (item.isLiked) {
                // requireContext throws once the fragment is detached. Checking context first
                // skips the database write instead of crashing when a late click arrives.
                if (context != null) {
                    BgOverlayUtils.insertItemToDb(
                        dataSuccess,
                        position,
                        item,
                        BackgroundChangerPresenterV2.getInstance(requireContext()).viewModel
                    )
                }
            } else {
                if (context != null) {
                    BgOverlayUtils.deleteItemInDb(
                        dataSuccess,
                        position,
                        item,
                        BackgroundChangerPresenterV2.getInstance(requireContext()).viewModel
                    )
                }
            }
            detailOverlayAdapter?.notifyItemChanged(position, item.isLiked)
        }, onShowUnlockDialogClick = { _, url ->
            sendEventShowUnLockDialog(url)
        })
        recycleStaticPhoto?.adapter = detailOverlayAdapter
        // Both scaled bitmaps come from the presenter singleton. Each stays null if the fragment
        // has no context yet.
        detailOverlayAdapter?.setBitmapOrigin(context?.let {
            BackgroundChangerPresenterV2.getInstance(
                it
            )?.bitmapOriginScale
        })
        detailOverlayAdapter?.setBitmapObject(context?.let {
            BackgroundChangerPresenterV2.getInstance(
                it
            )?.bitmapObjectScale
        })
        // Picks up any data set by newInstance or by an earlier addListPhoto call, made before the
        // adapter existed.
        detailOverlayAdapter?.updateData(mDataSuccess)
    }

    fun addListPhoto(dataSuccess: DataSuccess) {
        // If this is called before the view is created, the adapter is still null. The data is
        // then kept in mDataSuccess and shown when the view is created.
        mCurrentDataSuccess = dataSuccess
        mDataSuccess = dataSuccess
        detailOverlayAdapter?.updateData(dataSuccess)
    }

    private fun initRecyclerViewDetailWithAds() {
        val layoutManager = recycleStaticPhoto?.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only a DetailListOverlayAdapter decides how many of the 2 columns a position
                // spans. Any other adapter makes every cell one column wide.
                return when (currentAdapter) {
                    is DetailListOverlayAdapter -> {
                        detailOverlayAdapter!!.getSpanSize(position)
                    }
                    else -> {
                        1
                    }
                }
            }
        }
        recycleStaticPhoto?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Ads are handed over only while the adapter reports it has none. After that,
                // scrolling does no extra work.
                if (!currentAdapter.hasAddAds()) {

                    val linearLayoutManager = recyclerView.layoutManager as GridLayoutManager?
                    val currentSize = currentAdapter.totalItemNumber
                    // The visible count is the gap between the last and first visible positions.
                    // For example, first 2 and last 7 give 5.
                    val numVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition() -
                            linearLayoutManager.findFirstVisibleItemPosition()
                    // The ad layout is passed before the loading layout. addAdsTodAdapter runs
                    // only when the presenter has a loading layout and the fragment still has a
                    // context.
                    BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutAds?.let {
                        context?.let { ctx ->
                            currentAdapter.setAdsLayout(ctx, it)
                        }
                    }

                    BackgroundChangerPresenterV2.getInstance(requireContext())?.layoutLoadingAds?.let {
                        context?.let { ctx ->
                            currentAdapter.setLoadingAds(ctx, it)
                            currentAdapter.addAdsTodAdapter(currentSize, numVisibleItem)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * Re-reads and casts the RecyclerView adapter on each access. It throws if the adapter is
     * missing or is not a BgChangeBaseAdapterWithAds.
     */
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() = recycleStaticPhoto?.adapter as BgChangeBaseAdapterWithAds

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copies the share path and click type from the child screen's result into a new intent.
        // The hosting activity returns that intent as its own OK result and then closes.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val pathBack = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", pathBack)
            intent.putExtra("BGCHANGE_TYPE_CLICK", typeClick)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(dataSuccess: DataSuccess, nameModule: String): ItemPhotoEffectFragment {
            val fragment = ItemPhotoEffectFragment()
            fragment.mDataSuccess = dataSuccess
            val bundle = Bundle()
            bundle.putString("TAG", nameModule)
            fragment.arguments = bundle
            return fragment
        }

        const val REQUEST_CODE = 1000
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Refreshes the adapter's category state only when this fragment's module is the one saved by
     * sendEventShowUnLockDialog. An empty module name matches the "" default.
     */
    fun updateItemCate() {
        if (Hawk.get(
                "cateWillShowAdsBGChange",
                ""
            ) == moduleName
        ) {
            detailOverlayAdapter?.updateItemCate(moduleName)
        }
    }

    fun updateUnlock() {
        detailOverlayAdapter?.updateUnlock()
    }

    private fun tryRemoveItemAutoFilter(item: DataUrl) {
        try {
            val successObject = detailOverlayAdapter?.data
            if (successObject != null) {
                for (dataUrl in successObject.array_url!!) {
                    if (dataUrl.link_icon == item.link_icon) {
                        dataUrl.isLiked = false
                        detailOverlayAdapter?.notifyDataSetChanged()
                        return
                    }
                }
            }
        } catch (e1: java.lang.Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * onItemClick takes an optional action to run after an ad has been shown.
     */
    interface IItemPhotoClick {
        fun onItemClick(onAfterAdsShow: (() -> Unit)?)
    }

}
