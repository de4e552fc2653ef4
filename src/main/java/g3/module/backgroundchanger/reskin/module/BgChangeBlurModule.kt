/*
 * Shows a two-column grid of blur strengths in a given RecyclerView and handles liking blur items
 * and adding ads while the user scrolls. viewConfig must run first: it stores the RecyclerView,
 * attaches the adapter, then builds the list. The list is then shared with the presenter, a blur
 * callback is fired, liked flags are checked, and the scaled bitmaps and data are passed to the
 * adapter. A like toggled in the grid is saved to or deleted from the database through
 * BgBlurUtils. tryRemoveItemBlur clears a like by blur value.
 */
package g3.module.backgroundchanger.reskin.module

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.gotoItem.BGChangeBlurGotoItem
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBGChangeGotoItem
import g3.module.backgroundchanger.reskin.dialog.BGChangeBlurDetailActivity
import g3.module.backgroundchanger.ui.adapter.DetailListBlurAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils

class BgChangeBlurModule(private val fragment: Fragment) {
    /**
     * Stays null until initRecyclerViewDetailWithAds runs, so every use goes through a safe call
     * and does nothing before viewConfig.
     */
    private var detailListBlurAdapter: DetailListBlurAdapter? = null
    /**
     * The same list instance is handed to BackgroundChangerPresenterV2.listBgBlur, so changes to
     * it are seen through both references.
     */
    private var listBlur: MutableList<BgImage> = mutableListOf()
    /**
     * currentAdapter, the span lookup and the scroll listener read this, so they throw if used
     * before viewConfig.
     */
    private lateinit var recyclerViewBlur: RecyclerView

    companion object {
        const val DISCOVERY_OBJECT = "DISCOVERY_OBJECT"
    }

    fun viewConfig(_rvDiscoveryCate: RecyclerView) {
        recyclerViewBlur = _rvDiscoveryCate
        // The adapter must exist before loadData, because updateDataBlur only pushes data into a
        // non-null adapter.
        initRecyclerViewDetailWithAds()
        loadData()
    }

    // Blur levels: 3, then every odd value from 5 to 21
    private fun loadData() {
        listBlur.add(
            BgImage(
                "", "", "blur 3", null, blurValue = 3
            )
        )
        // Adds 5, 7, ..., 21, which is nine values; with the 3 added above the grid gets ten
        // items.
        for (i in 5..21 step 2) {
            listBlur.add(
                BgImage(
                    "", "", "blur $i", null, blurValue = i
                )
            )
        }
        BackgroundChangerPresenterV2.listBgBlur = listBlur
        BGChangeMagicView.dataCallback?.onBlurActive()
        updateDataBlur(listBlur)
    }

    private fun updateDataBlur(listBlur: MutableList<BgImage>) {
        // Each item's liked state is checked against the presenter under the blur type; this is
        // skipped when the fragment has no context.
        listBlur.forEach {
            fragment.context?.let { it1 ->
                BackgroundChangerPresenterV2.getInstance(it1)
                    .checkItemIsLiked(BGChangeType.TYPE_BLUR.ordinal, it)
            }
        }
        // Both bitmaps come from the presenter and are set before updateData hands over the list.
        detailListBlurAdapter?.bitmapOrigin =
            fragment.context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getBitmapOriginScale() }
        detailListBlurAdapter?.bitmapObject =
            fragment.context?.let { BackgroundChangerPresenterV2.getInstance(it)?.getBitmapObjectScale() }

        detailListBlurAdapter?.updateData(listBlur, BGChangeType.TYPE_BLUR.ordinal)
    }

    fun tryRemoveItemBlur(item: BgImage) {
        // Matches on blurValue, not on object identity, and stops after the first match.
        detailListBlurAdapter?.data?.forEach {
            if (item.blurValue == it.blurValue) {
                try {
                    it.isLiked = false
                    detailListBlurAdapter?.notifyDataSetChanged() ?: return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    /**
     * The cast throws if the RecyclerView has no adapter or one of another type; callers run only
     * after the adapter is attached.
     */
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() = (recyclerViewBlur.adapter as BgChangeBaseAdapterWithAds)

    private fun initRecyclerViewDetailWithAds() {
        recyclerViewBlur.layoutManager = GridLayoutManager(fragment.context, 2)
        recyclerViewBlur.itemAnimator = DefaultItemAnimator()
        // The first callback opens the blur item through BGChangeBlurGotoItem, and the second
        // toggles the like and keeps the database in step with it.
        detailListBlurAdapter = DetailListBlurAdapter(mutableListOf(), { viewSpan, item ->
            val gotoItem: IBGChangeGotoItem = BGChangeBlurGotoItem(fragment.requireActivity() as AppCompatActivity)
            gotoItem.gotoItem(viewSpan)
        }, { position, item ->
            item.isLiked = item.isLiked != true
            if (item.isLiked == true) {
                BgBlurUtils.insertItemToDb(item,
                    fragment.context?.let { BackgroundChangerPresenterV2.getInstance(it)?.viewModel })
            } else {
                BgBlurUtils.deleteItemInDb(item,
                    fragment.context?.let { BackgroundChangerPresenterV2.getInstance(it)?.viewModel })
            }
            // Passing isLiked as the payload asks for a partial rebind of just this position.
            detailListBlurAdapter?.notifyItemChanged(position, item.isLiked)
        })
        val layoutManager = recyclerViewBlur.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Span sizes come from the blur adapter. Any other adapter gives every position
                // one of the two columns.
                if (currentAdapter is DetailListBlurAdapter) {
                    return detailListBlurAdapter!!.getSpanSize(position)
                }
                return 1
            }
        }
        recyclerViewBlur.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll until the adapter reports that its ads were added.
                if (!currentAdapter.hasAddAds()) {
                    val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                    val currentItemNumber = currentAdapter.totalItemNumber
                    // The count is the last visible position minus the first, e.g. positions 2 to
                    // 9 give 7.
                    val numberItemLoad =
                        gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition()

                    val layoutAds = BackgroundChangerPresenterV2.getInstance(fragment.requireActivity())
                        .layoutAds
                    layoutAds?.let {
                        fragment.activity?.let { it1 ->
                            currentAdapter.setAdsLayout(it1,
                                it)
                        }
                    }

                    val layoutLoadingAds =
                        BackgroundChangerPresenterV2.getInstance(fragment.requireActivity()).layoutLoadingAds
                    layoutLoadingAds?.let {
                        fragment.activity?.let { it1 ->
                            currentAdapter.setLoadingAds(it1,
                                it)
                            // Ads are inserted only when the presenter has a loading layout and
                            // the fragment is still attached to an activity.
                            currentAdapter.addAdsTodAdapter(currentItemNumber, numberItemLoad)
                        }
                    }
                }
            }
        })
        recyclerViewBlur.adapter = detailListBlurAdapter
    }

    private fun showDialogShareEdit(type: Int, position: Int = -1, item: Any?) {
        // Opens the blur detail screen with TYPE and POSITION extras. The result comes back under
        // request code 1000.
        val intent = Intent(fragment.context, BGChangeBlurDetailActivity::class.java)
        intent.putExtra("TYPE", type)
        intent.putExtra("POSITION", position)
        fragment.startActivityForResult(intent, 1000)
    }

}
