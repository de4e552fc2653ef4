/*
 * Shows a full-screen screen where a horizontal title list and a ViewPager of DataFrameFragment
 * pages stay in step over frame categories loaded through CreativeFrameFactoryMagic. onCreate
 * builds the title adapter first and then starts the load. The load callback refills the shared
 * list, runs the ad-time check for each frame name, rebuilds the pager with one fragment per entry
 * of the first category, and hides the loading layout. Page changes push the list and any ad views
 * into the selected fragment and move the title highlight. unlockVideo and unlockVip set flags in
 * ConstantCreativeFrame and then refresh the current page.
 */
package g3.module.creativeframemagic.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import g3.module.creativeframemagic.data.remote.CreativeFrameFactoryMagic
import g3.module.creativeframemagic.ui.adapter.TitleCreativeFrameAdapter
import g3.module.creativeframemagic.ui.adapter.ViewPageAdapter
import g3.module.creativeframemagic.ui.fragment.DataFrameFragment
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.dialogmagic.unlock.TimeAdsManage

open class DetailFrameMagicActivity : AppCompatActivity() {
    /**
     * Last selected page, compared in onPageSelected to tell a forward move from a backward one.
     */
    private var positionState: Int = 0
    /**
     * Handed to TitleCreativeFrameAdapter by reference, so it is cleared and refilled in place;
     * assigning a new list would leave the title adapter showing the old one.
     */
    private var listPhotoCreativeFrame = ArrayList<DataCreativeFrame>()

    private var titleFrameAdapter: TitleCreativeFrameAdapter? = null
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    /**
     * Ad containers set through setViewAds. While viewAds1 is null, no ad views are passed to
     * fragments. viewAds2 is force-unwrapped whenever viewAds1 is set, so both must be set
     * together, as setViewAds does.
     */
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_detail_frame_magic)
        // The title adapter must exist before the load callback notifies it.
        initAdapterTitleFrame()
        callApiFrame()
        listener()
    }

    private fun listener() {
        findViewById<ImageView?>(R.id.imgBackFrame)?.setOnClickListener { onBackPressed() }
    }

    fun setUnlock() {
        // Refreshes the fragment at the pager's current item, so initViewPager must already have
        // run.
        if (myViewPageStateAdapter?.count!! > 0) {
            myViewPageStateAdapter?.getItem(this@DetailFrameMagicActivity.findViewById<ViewPager?>(R.id.viewPagerMagic)?.currentItem!!).run {
                (this as DataFrameFragment).updateItemCate()
            }
        }
    }

    fun unlockVideo(isComplete: Boolean) {
        // Stores the result in the shared flag before the visible page is refreshed.
        ConstantCreativeFrame.unLockAds = isComplete
        setUnlock()
    }

    fun unlockVip(isComplete: Boolean) {
        ConstantCreativeFrame.premium = isComplete
        setUnlock()
    }

    private fun callApiFrame() {
        // The lambda receives the loaded categories; checkCache on the factory starts the load.
        CreativeFrameFactoryMagic(this) { lisDataDetail ->
            addDataCreativeFrame(lisDataDetail)
            findViewById<RelativeLayout>(R.id.layoutLoadingFrame).visibility = View.GONE
        }.checkCache()
    }

    fun setViewAds(view1: LinearLayout, view2: LinearLayout) {
        viewAds1 = view1
        viewAds2 = view2
    }

    private fun addDataCreativeFrame(frames: ArrayList<DataCreativeFrame>) {
        listPhotoCreativeFrame.clear()
        listPhotoCreativeFrame.addAll(frames)
        checkTimeAds()
        initViewPager()
        titleFrameAdapter?.notifyDataSetChanged()
    }

    /**
     * Passes the name of every frame in every category to TimeAdsManage's checkShowUnlockAds.
     */
    private fun checkTimeAds() {
        if (listPhotoCreativeFrame.size > 0) {
            listPhotoCreativeFrame.forEach {
                it.listPhotoFrames.forEach { photoCreativeFrame ->
                    // Check thời gian hiện ADS
                    TimeAdsManage.getInstance().checkShowUnlockAds(photoCreativeFrame.name)
                }
            }
        }
    }

    private fun initViewPager() {
        myViewPageStateAdapter = ViewPageAdapter(supportFragmentManager)
        // The page count comes only from the first category's listPhotoFrames. For example, 5
        // frames there give 5 pages, and an empty list gives none.
        val size = listPhotoCreativeFrame.getOrNull(0)?.listPhotoFrames?.size ?: 0

        if (size > 0) {
            for (i in 0 until size) {
                val dataFrameFragment = DataFrameFragment()
                try {
                    val bundle = Bundle()
                    // Each fragment gets the name of the frame at the same index as its "TAG"
                    // argument.
                    bundle.putString("TAG", listPhotoCreativeFrame[0].listPhotoFrames[i].name)
                    dataFrameFragment.arguments = bundle
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                myViewPageStateAdapter?.addFragment(dataFrameFragment, "")
            }
        }
        findViewById<ViewPager?>(R.id.viewPagerMagic)?.adapter = myViewPageStateAdapter
        // load data into the first page
        if ((myViewPageStateAdapter?.count ?: 0) > 0) (myViewPageStateAdapter?.getItem(0) as DataFrameFragment).addDataCreativeFrame(listPhotoCreativeFrame, 0)
        titleFrameAdapter?.notifyDataSetChanged()
        // After 50 ms the pager is laid out again, and if ad views are set and a page exists, they
        // are handed to page 0.
        Handler().postDelayed({
            findViewById<ViewPager>(R.id.viewPagerMagic).requestLayout()
            viewAds1?.takeIf { (myViewPageStateAdapter?.count ?: 0) > 0 }?.let {
                (myViewPageStateAdapter?.getItem(0) as DataFrameFragment).addView(it, viewAds2!!)
            }
        }, 50)

        scrollViewPager()
    }

    private fun initAdapterTitleFrame() {
        findViewById<RecyclerView>(R.id.rcViewTitle).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // A title click moves the pager to that index and highlights the title.
        titleFrameAdapter = TitleCreativeFrameAdapter(listPhotoCreativeFrame) { position ->
            findViewById<ViewPager?>(R.id.viewPagerMagic)?.currentItem = position
            titleFrameAdapter?.notifyPosition(position)
        }
        findViewById<RecyclerView>(R.id.rcViewTitle).adapter = titleFrameAdapter

    }

    private fun scrollViewPager() {
        findViewById<ViewPager?>(R.id.viewPagerMagic)?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    (myViewPageStateAdapter?.getItem(position) as DataFrameFragment).addDataCreativeFrame(listPhotoCreativeFrame, position)
                    viewAds1?.let {
                        (myViewPageStateAdapter?.getItem(position) as DataFrameFragment).addView(it, viewAds2!!)
                    }
                    titleFrameAdapter?.notifyPosition(position)
                    // Moving forward scrolls the titles two ahead so upcoming ones show. With 10
                    // frames, page 3 scrolls to 5, while page 8 (not below 8) scrolls to 8. Moving
                    // back scrolls one behind: page 4 goes to 3, and pages 0 and 1 go to 0.
                    if (position > positionState) {
                        if (position < listPhotoCreativeFrame[0].listPhotoFrames.size - 2) {
                            findViewById<RecyclerView>(R.id.rcViewTitle).scrollToPosition(position + 2)
                        } else findViewById<RecyclerView>(R.id.rcViewTitle).scrollToPosition(position)
                    } else {
                        if (position > 1) findViewById<RecyclerView>(R.id.rcViewTitle).scrollToPosition(position - 1)
                        else findViewById<RecyclerView>(R.id.rcViewTitle).scrollToPosition(0)
                    }
                    positionState = position
                }
                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
                override fun onPageScrollStateChanged(arg0: Int) {}
            }
        )
    }

    companion object {
        /**
         * Held in the companion, so every instance shares one listener, and setHomeListener
         * replaces it for all of them.
         */
        var onHomeHdPhotoListener: OnHomeHdPhotoListener? = null
    }

    fun getOnHomeHdPhotoListener(): OnHomeHdPhotoListener? {
        return onHomeHdPhotoListener
    }

    fun setHomeListener(callback: OnHomeHdPhotoListener) {
        onHomeHdPhotoListener = callback
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
