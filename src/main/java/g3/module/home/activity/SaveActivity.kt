/*
 * Base save screen. onCreate goes full screen with no title bar, inflates the layout, lets the
 * subclass supply the photo through getPathImage, then wires the buttons. Back finishes the
 * activity. Each other button only calls the matching SaveListener method, and does nothing while
 * mSaveListener is null.
 */
package g3.module.home.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import g3.module.home.R
import g3.module.home.appinterface.HomeListener
import g3.module.home.appinterface.SaveListener

/**
 * The screen after a photo is saved: the photo, share buttons (Facebook, Instagram, Twitter,
 * Messenger, Pinterest, any app) and edit, collage, more tools and home. Every button goes to
 * mSaveListener; the subclass supplies the path (getPathImage or setData).
 */
abstract class SaveActivity : AppCompatActivity() {
    /**
     * Buttons read this field at click time, so it may be set after onCreate.
     */
    var mSaveListener: SaveListener? = null
    var mHomeListener: HomeListener? = null

    /**
     * Called after setContentView, so an implementation can call setData, which needs the layout's
     * image view.
     */
    abstract fun getPathImage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_save_activity)
        getPathImage()
        onClick()
    }

    /**
     * Shows the saved photo.
     */
    fun setData(path: String) {
        // Both Glide caches are skipped, so a file rewritten at the same path is read again
        // instead of being shown from an earlier load.
        Glide.with(this)
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<ImageView>(R.id.mgImgSaved))
    }

    fun hideAds() {
        findViewById<LinearLayout>(R.id.mgLayoutAdsSave).visibility = View.GONE
    }

    /**
     * Runs last in onCreate. Every lookup expects its id in layout_save_activity.
     */
    private fun onClick() {
        findViewById<View>(R.id.mgLayoutBackSave).setOnClickListener { finish() }
        findViewById<View>(R.id.mgImgSaved).setOnClickListener { mSaveListener?.onShowImage() }
        findViewById<View>(R.id.mgLayoutHomeSave).setOnClickListener { mSaveListener?.onClickHome() }
        findViewById<View>(R.id.mgLayoutEditSave).setOnClickListener { mSaveListener?.onClickEdit() }
        findViewById<View>(R.id.mgLayoutCollageSave).setOnClickListener { mSaveListener?.onClickCollage() }
        findViewById<View>(R.id.mgLayoutMoreToolSave).setOnClickListener { mSaveListener?.onClickMoreTool() }
        findViewById<View>(R.id.mgLayoutShareFace).setOnClickListener { mSaveListener?.onClickShareFace() }
        findViewById<View>(R.id.mgLayoutShareInstagram).setOnClickListener { mSaveListener?.onClickShareInstagram() }
        findViewById<View>(R.id.mgLayoutShareTwitter).setOnClickListener { mSaveListener?.onClickShareTwitter() }
        findViewById<View>(R.id.mgLayoutShareMessenger).setOnClickListener { mSaveListener?.onClickShareMessenger() }
        findViewById<View>(R.id.mgLayoutSharePinterest).setOnClickListener { mSaveListener?.onClickSharePinterest() }
        findViewById<View>(R.id.mgLayoutShareMore).setOnClickListener { mSaveListener?.onClickShareMore() }
    }
}
