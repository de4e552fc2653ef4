/*
 * Shows emoji backgrounds in a fragment's RecyclerView as a two-column grid, loads them through
 * EmojiFactory and keeps their liked state in step with the database. viewConfig must run first:
 * it stores the RecyclerView, builds the adapter with its span lookup and ad-inserting scroll
 * listener, and then starts the load. The load callback asks the presenter to check each item's
 * liked state and gives the adapter the presenter's scaled bitmaps and the new list. It also
 * publishes that list on BackgroundChangerPresenterV2.listBgEmoji. The CompositeDisposable is
 * shared with EmojiFactory and cleared when the fragment is destroyed.
 */
package g3.module.backgroundchanger.reskin.module

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.emoji.EmojiFactory
import g3.module.backgroundchanger.gotoItem.BGChangeEmojiGotoItem
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.ui.adapter.DetailListEmojiAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.reactivex.disposables.CompositeDisposable

class BgChangeEmojiBGModule(private val fragment: Fragment) {
    companion object {
        const val DISCOVERY_OBJECT = "DISCOVERY_OBJECT"
    }

    /**
     * Set only by viewConfig, so reading currentAdapter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewEmoji: RecyclerView
    /**
     * Stays null if the fragment had no context when the grid was built, so most uses are
     * null-safe; the span lookup uses !! instead.
     */
    private var detailListEmojiAdapter: DetailListEmojiAdapter? = null
    private val compositeDisposable = CompositeDisposable()

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // clear() disposes pending loads but leaves the container usable, unlike
                // dispose().
                compositeDisposable.clear()
            }
        })
    }
    /**
     * One list instance is reused across loads and is the same object handed to the adapter and
     * the presenter.
     */
    private var listEmoji: MutableList<DataDetailEmoji> = mutableListOf()
    /**
     * Order matters: the adapter must exist before loadData, or the load callback has nothing to
     * fill.
     */
    fun viewConfig(_rvDiscoveryCate: RecyclerView) {
        recyclerViewEmoji = _rvDiscoveryCate
        initRecyclerViewDetailWithAds()
        loadData()
    }


    private fun loadData() {
        // With no context, meaning the fragment is detached, nothing is loaded.
        fragment.context?.let {
            EmojiFactory(
                BackgroundChangerPresenterV2.EMOJI_BASE_API,
                BackgroundChangerPresenterV2.EMOJI_PARAMETER,
                BackgroundChangerPresenterV2.EMOJI_FOLDER_CACHE_EMOJi,
                BackgroundChangerPresenterV2.EMOJI_FOLDER_CACHE_TIME_EMOJi,
                it,
                compositeDisposable
            ) {
                // Clearing before addAll replaces the contents, so a second callback does not
                // append duplicates.
                listEmoji.clear()
                listEmoji.addAll(it)
                updateDataEmoji(listEmoji)
            }.checkCache()
        }
    }

    private fun updateDataEmoji(listEmoji: List<DataDetailEmoji>) {
        // The fragment may have detached before the callback fired; this guard also keeps the
        // requireContext calls below from throwing.
        fragment.context?.let {
            listEmoji.forEach { data ->
                BackgroundChangerPresenterV2.getInstance(fragment.requireContext())
                    ?.checkItemIsLiked(BGChangeType.TYPE_EMOJI.ordinal, data)
            }
            detailListEmojiAdapter?.setBitmapOrigin(
                BackgroundChangerPresenterV2.getInstance(fragment.requireContext()).bitmapOriginScale
            )
            detailListEmojiAdapter?.setBitmapObject(
                BackgroundChangerPresenterV2.getInstance(fragment.requireContext()).bitmapObjectScale
            )
            detailListEmojiAdapter?.updateData(
                BackgroundChangerPresenterV2.getInstance(fragment.requireContext())
                    ?.bitmapOriginScale,
                listEmoji,
                BGChangeType.TYPE_EMOJI.ordinal
            )
            // This shares the live list, so a later reload changes what the presenter sees as
            // well.
            BackgroundChangerPresenterV2.listBgEmoji = listEmoji
            BGChangeMagicView.dataCallback?.onEmojiActive()
        }
    }

    /**
     * Matches by urlIcon and clears only the first match, returning at once. It changes only the
     * in-memory flag, not the database.
     */
    fun tryRemoveItemEmoji(item: DataDetailEmoji) {
        detailListEmojiAdapter?.getData()?.forEach {
            if (item.urlIcon == it.urlIcon) {
                try {
                    it.isLiked = false
                    detailListEmojiAdapter?.notifyDataSetChanged()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    private fun initRecyclerViewDetailWithAds() {
        fragment.context?.let {
            // Two spans per row; the lookup below asks the adapter for each position's span, so an
            // item that returns 2 fills a whole row.
            recyclerViewEmoji.layoutManager = GridLayoutManager(fragment.requireContext(), 2)
            recyclerViewEmoji.itemAnimator = DefaultItemAnimator()
            detailListEmojiAdapter = DetailListEmojiAdapter(mutableListOf(), { pos, item ->
                BGChangeEmojiGotoItem(fragment.requireActivity() as AppCompatActivity).gotoItem(pos)
            }, { pos, item ->
                item.isLiked = !item.isLiked
                // The flag is flipped first, so true means the item was just liked and is
                // inserted; false means it is deleted.
                if (item.isLiked) {
                    BgEmojiUtils.insertItemToDb(
                        item,
                        BackgroundChangerPresenterV2.getInstance(fragment.requireContext()).viewModel
                    )
                } else {
                    BgEmojiUtils.deleteItemInDb(
                        item,
                        BackgroundChangerPresenterV2.getInstance(fragment.requireContext()).viewModel
                    )
                }
                // Passing the new flag as a payload allows a partial rebind of that single cell.
                detailListEmojiAdapter?.notifyItemChanged(pos, item.isLiked)
            })
            recyclerViewEmoji.layoutManager.let { lm ->
                (lm as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Falls back to one span if a different adapter has been attached.
                        return if (currentAdapter is DetailListEmojiAdapter) {
                            detailListEmojiAdapter!!.getSpanSize(position)
                        } else {
                            1
                        }
                    }
                }
            }
            recyclerViewEmoji.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // insert the ads layout into the adapter if it has none yet
                    if (!currentAdapter.hasAddAds()) {
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        val itemCount = currentAdapter.getTotalItemNumber()
                        // This is last minus first visible position. For example, first 4 and last
                        // 11 give 7, which is one less than the number of visible items.
                        val childCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()
                        BackgroundChangerPresenterV2.getInstance(fragment.requireActivity()).layoutAds?.let {
                            fragment.activity?.let { a ->
                                currentAdapter.setAdsLayout(a, it)
                            }
                        }
                        // addAdsTodAdapter runs only when a loading layout exists, even if the ad
                        // layout above was set.
                        BackgroundChangerPresenterV2.getInstance(fragment.requireActivity()).layoutLoadingAds?.let {
                            fragment.activity?.let { a ->
                                currentAdapter.setLoadingAds(a, it)
                                currentAdapter.addAdsTodAdapter(itemCount, childCount)
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
            // Attached last, so the span lookup and currentAdapter, which read it back, work only
            // after this line.
            recyclerViewEmoji.adapter = detailListEmojiAdapter
        }
    }

    /**
     * Re-read on every access; the cast throws if no adapter or another adapter type is set.
     */
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() = recyclerViewEmoji.adapter as BgChangeBaseAdapterWithAds

    fun updateItemCate(moduleName:String="") {
        detailListEmojiAdapter?.updateItemCate(moduleName)
    }

    /**
     * A full rebind, so every cell is redrawn with the current unlock state.
     */
    fun updateUnlock() {
        detailListEmojiAdapter?.notifyDataSetChanged()
    }

}
