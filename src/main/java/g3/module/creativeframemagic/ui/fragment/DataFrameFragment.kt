package g3.module.creativeframemagic.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import g3.module.creativeframemagic.data.entities.creativeframe.DataSource
import g3.module.creativeframemagic.data.entities.creativeframe.TypeData
import g3.module.creativeframemagic.ui.activity.DetailFrameMagicActivity
import g3.module.creativeframemagic.ui.adapter.CreativeFrameAdapter
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame

/**
 * One page of the creative-frame browser: the frames of one category in a grid. A tap on a free
 * frame (or any frame once unlocked) reports it to DetailFrameMagicActivity's listener with its
 * number (from 1); a tap on a locked one asks it to show the unlock dialog.
 */
class DataFrameFragment : Fragment() {
    private val listDataSource = ArrayList<DataSource>()
    private var creativeFrameAdapter: CreativeFrameAdapter? = null
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_data_frame_magic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        creativeFrameAdapter = CreativeFrameAdapter(listDataSource, { position, dataSource ->
            DetailFrameMagicActivity.onHomeHdPhotoListener?.onCreativeFrameClick(
                dataSource.linkString,
                dataSource.listPhotoFrameMagic,
                position + 1
            )
        }, { _, _ ->
            DetailFrameMagicActivity.onHomeHdPhotoListener?.showDialogUnlock()
        })
        viewAds1?.let { creativeFrameAdapter?.setViewAds(it, viewAds2!!) }
        val rcView = view.findViewById<RecyclerView>(R.id.rcViewDataFrame)
        rcView.layoutManager = GridLayoutManager(requireContext(), 3)
        rcView.adapter = creativeFrameAdapter
    }

    /**
     * Shows the frames of category position of the catalogue.
     */
    fun addDataCreativeFrame(listCreativeFrame: ArrayList<DataCreativeFrame>, position: Int) {
        listDataSource.clear()
        if (listCreativeFrame.isNotEmpty() && position < listCreativeFrame[0].listPhotoFrames.size) {
            val cate = listCreativeFrame[0].listPhotoFrames[position]
            for (index in 1..cate.size) {
                listDataSource.add(
                    DataSource(
                        TypeData.TYPE_ITEM,
                        ConstantCreativeFrame.getLinkThumb(cate.folder, index),
                        cate
                    )
                )
            }
        }
        creativeFrameAdapter?.notifyDataSetChanged()
    }

    /**
     * Redraws the lock labels after an unlock.
     */
    fun updateItemCate() {
        creativeFrameAdapter?.updateItemCate(0)
    }

    /**
     * Hands the two ad containers to the grid.
     */
    fun addView(view1: LinearLayout, view2: LinearLayout) {
        viewAds1 = view1
        viewAds2 = view2
        creativeFrameAdapter?.setViewAds(view1, view2)
    }
}
