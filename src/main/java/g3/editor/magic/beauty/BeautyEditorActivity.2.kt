package g3.editor.magic.beauty

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import g3.editor.AppConst
import g3.editor.R
import g3.editor.magic.activity.SaveBeautyActivity
import g3.editor.magic.utils.DrawImageView
import g3.editor.magic.vip.InApp
import g3.editor.utils.photoeditor.FileUtilsEditor
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import kotlinx.android.synthetic.main.activity_beauty_editor.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.OnCustomTouchListener
import lib.mylibutils.UtilLibAnimKotlin

class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    private fun intentToSave(path: String) {
        InstanceConnectLibWithAds.showInterstitialWithTime({
            // Starts the save screen only when over 1000 ms have passed since the previous start,
            // so repeated callbacks open it once.
            if (System.currentTimeMillis() - timeStart > 1000) {
                timeStart = System.currentTimeMillis()
                val intent = Intent(this@BeautyEditorActivity, SaveBeautyActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                startActivity(intent)
            }
        }, InstanceConnectLibWithAds.time30s)
    }

    var bitmapOrigin: Bitmap? = null
    private var bitmapWater: Bitmap? = null
    private var timeStart: Long = 0
    private var lisBitmapMagic = ArrayList<Bitmap>()
    private var lisBitmapTemporary = ArrayList<Bitmap>()
    private var positionUndo = 0
    private var cateData = ""
    private var typeCate = ""
    private var sizeAds = 50
    private var creativeFrameIndex: Int = 0

    private fun listenerBeauty() {
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgUndoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                undoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgRedoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                redoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(txtSaveBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                saveFileBeauty()
            }
        })

        // show the first state while pressed, the current one on release
        UtilLibAnimKotlin.setOnCustomTouchView(imgShowViewDefault, object : OnCustomTouchListener {
            override fun OnCustomTouchDown(v: View?, event: MotionEvent?) {
                // Index 0 holds the first state, so pressing compares it with the current one. The
                // list must not be empty.
                imgThumbBeauty.setImageBitmap(lisBitmapMagic.get(0))
            }

            override fun OnCustomTouchUp(v: View?, event: MotionEvent?) {
                imgThumbBeauty.setImageBitmap(bitmapOrigin)
            }

            override fun OnCustomTouchMoveOut(v: View?, event: MotionEvent?) {}

            override fun OnCustomTouchOther(v: View?, event: MotionEvent?) {}
        })
    }


    private fun saveFileBeauty() {
        // The result is drawn onto a fresh bitmap, so the watermark never reaches bitmapOrigin or
        // the history list.
        val bitmap: Bitmap = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        );
        val iTotal =
            if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width
        // The watermark is a square 11.1% of the shorter side, e.g. 333 px for a 3000x4000 image.
        val iSize = (iTotal * 0.111).toInt()
        bitmapWater = BitmapUtils.getResizedBitmap(bitmapWater, iSize, iSize)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmapOrigin!!, 0F, 0F, null)
        if (!InApp.isVip()) {
            val iDp = UtilsCateFilterNew.convertDpToPixel(4F, this).toInt()
            // Places the watermark in the bottom-right corner with a 4 dp margin. It is drawn only
            // for non-VIP users.
            canvas.drawBitmap(
                bitmapWater!!,
                (bitmapOrigin!!.width - bitmapWater!!.width - iDp).toFloat(),
                (bitmapOrigin!!.height - bitmapWater!!.height - iDp).toFloat(),
                null
            )
        }

        // The file name is the current time in milliseconds.
        FileUtilsEditor(this@BeautyEditorActivity) { }.saveExternal(
            bitmap,
            "" + System.currentTimeMillis(),
            ".jpg",
            "image/jpeg",
            AppConst.FOLDER_SAVE_PHOTO
        ) {
            intentToSave(it)
        }

    }


    private fun undoBeauty() {
        // At position 0 there is no earlier state to return to.
        if (positionUndo < 1) {
            return
        }
        bitmapOrigin = lisBitmapMagic.get(--positionUndo)
        imgThumbBeauty.setImageBitmap(bitmapOrigin)
        updateColorToolbar()
        imgThumbBeauty.requestLayout()
    }

    private fun redoBeauty() {
        // Keeps positionUndo within 0..size-1, so the pre-increment below always points at an
        // existing state.
        if (positionUndo >= lisBitmapMagic.size-1) {
            return
        }
        bitmapOrigin = lisBitmapMagic.get(++positionUndo)
        imgThumbBeauty.setImageBitmap(bitmapOrigin)
        updateColorToolbar()
        imgThumbBeauty.requestLayout()
    }

    private fun updateUndoColorUndo(iColorUndo: Int) {
        imgUndoBeauty.setColorFilter(ContextCompat.getColor(this, iColorUndo))
    }

    private fun updateRedoColorUndo(iColorRedo: Int) {
        imgRedoBeauty.setColorFilter(ContextCompat.getColor(this, iColorRedo))
    }

    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            llAdsBeauty,
            InstanceConnectLibWithAds.nativeSmall
        )
        // VIP users get no space reserved for the ad, others get 90.
        if (InApp.isVip()) {
            sizeAds = 0
        } else {
            sizeAds = 90
        }
    }

    private fun getDataIntent() {
        val pathLoadBitmapColor = intent.getStringExtra("PATH_BEAUTY")
        creativeFrameIndex = intent.getIntExtra("DATA_FRAME_INDEX", 0)
        intent.getStringExtra("DATA_FRAME_CATE")?.let { cateData = it }
        // A missing extra becomes the text "null" here, not an empty string.
        typeCate = "${intent.getStringExtra("BEAUTY_CATE")}"
        // The frame index is kept at 1 or higher.
        if (creativeFrameIndex < 1){
            creativeFrameIndex = 1
        }
        // With no path, nothing is loaded and the category step runs at once.
        if (pathLoadBitmapColor.isNullOrEmpty()) {
            hideLoading()
            checkCate()
        } else {
            g3.editor.magic.utils.BitmapUtils.loadBitmap(
                this@BeautyEditorActivity,
                pathLoadBitmapColor
            ) { bm: Bitmap ->
                runOnUiThread {
                    // limit the loaded bitmap to 3840 px
                    var bmSave = bm
                    // Caps the longer side at 3840 px, keeping the aspect ratio. For 5000x2500,
                    // ratio is 2.0, so 1920 and 3840 are passed.
                    if (bm.width > 3840) {
                        val ratio = bm.width.toFloat() / bm.height
                        bmSave = BitmapUtils.getResizedBitmap(
                            bm,
                            (3840 / ratio).toInt(),
                            3840
                        )!!
                    } else if (bm.height > 3840) {
                        // For example, 3000x5000 becomes 2304x3840. The multiplication comes
                        // before the division so integer rounding happens only once.
                        bmSave = Bitmap.createScaledBitmap(bmSave, bmSave.width * 3840 / bmSave.height, 3840, true)
                    }
                    bitmapOrigin = bmSave
                    updateThumbBeauty(false)

                    hideLoading()
                    checkCate()
                }
            }
        }
    }

    private fun updateThumbBeauty(isKey:Boolean = false) {

        if (!isKey) {
            setThumb()
        } else {
            // When isKey is true, the thumbnail is set only after the interstitial callback runs.
            InstanceConnectLibWithAds.showInterstitialWithTime({
                //mở ads
               setThumb()
            }, InstanceConnectLibWithAds.time90s)

        }

    }

    /**
     * Adds bitmapOrigin as a new history state and makes it current. Any redo states after
     * positionUndo are dropped first, e.g. with 5 states at position 2, the first 3 are kept, then
     * the new one is added, giving 4 states at position 3.
     */
    private fun setThumb() {
        // drop the redo states after the current position
        if (positionUndo != lisBitmapMagic.size - 1) {
            val iSize = positionUndo+1
            if (lisBitmapMagic.size>0){
                lisBitmapTemporary.clear()
                for (i in 0 until iSize){
                    lisBitmapTemporary.add(lisBitmapMagic.get(i))
                }
                lisBitmapMagic.clear()
                lisBitmapMagic.addAll(lisBitmapTemporary)
            }
        }
        // bitmapOrigin is added only when non-null.
        bitmapOrigin?.let { lisBitmapMagic.add(it) }

        positionUndo = lisBitmapMagic.size - 1
        updateColorToolbar()
        imgThumbBeauty.setRatio((bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height))
        imgThumbBeauty.setImageBitmap(bitmapOrigin)

        updateColorShowBitmap()
        setSizeView()
    }

    private fun updateColorShowBitmap() {
        // With fewer than two states there is nothing to compare, so the button is tinted as
        // unselected.
        if (lisBitmapMagic.size<2){
            imgShowViewDefault.setColorFilter(ContextCompat.getColor(this, R.color.color_undelect))
        } else{
            imgShowViewDefault.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.color_select_magic
                )
            )
        }
    }

    private fun updateColorToolbar() {

        // Undo is tinted as available above position 0, and redo below the last index.
        if (positionUndo > 0) {
            updateUndoColorUndo(R.color.color_select_magic)
        } else {
            updateUndoColorUndo(R.color.color_undelect)
        }

        if (positionUndo < lisBitmapMagic.size - 1) {
            updateRedoColorUndo(R.color.color_select_magic)
        } else {
            updateRedoColorUndo(R.color.color_undelect)
        }
    }

    private fun hideLoading() {
        hideAllView { }
        llViewLoadingBeauty.visibility = View.GONE
    }

    private fun showLoading() {
        llViewLoadingBeauty.visibility = View.VISIBLE
    }
    private fun hideDelayLoading() {
        Handler(Looper.getMainLooper()).postDelayed({
            llViewLoadingBeauty.visibility = View.GONE
        }, 200)
    }


}
