package g3.editor.magic.beauty

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.libhaircolor.view.HairColorMagicView
import com.github.florent37.viewanimator.ViewAnimator
import com.xinlan.imageeditlibrary.editimage.view.SkinView
import g3.editor.R
import g3.editor.cartoonmagic.CartoonViewMagic
import g3.editor.cartoonmagic.callback.ICartoonListener
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.adapter.ItemMagicAdapter
import g3.editor.magic.beauty.navigation.SmoothBottomBar
import g3.editor.magic.data.config.ConfigBeauty
import g3.editor.magic.data.entities.DataBeauty
import g3.editor.magic.data.entities.ItemKey
import g3.editor.magic.utils.DrawImageView
import g3.editor.magic.vip.InApp
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cartoonmodule.IStyleTransferCallback
import g3.module.cartoonmodule.StyleTransferMagicView
import g3.module.creativeframemagic.ui.view.CreativeFrameMagicView
import g3.module.cropmagic.ui.listener.ICropCartoonListenner
import g3.module.cropmagic.ui.view.CropMagicCartoonView
import g3.module.dialogmagic.DiaLogBackApp
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.utils.UtilsCateFilterNew
import g3.module.libstickermagic.ui.OnlyStickerMagicView
import g3.module.pipframemagic.view.PipMagicView
import g3.module.sketch.SketchView

import java.util.ArrayList
import java.util.Objects

class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    private var bitmapOrigin: Bitmap? = null
    var bitmapWater: Bitmap? = null
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    private var itemMagicAdapter: ItemMagicAdapter? = null
    private var configBeauty = ConfigBeauty()
    private var listItemBeauty: ArrayList<DataBeauty> = ArrayList()
    private var typeCropCartoon: String = ""
    private var actionPickImage: String = ""
    private var durationShowView: Long = 500L

    private fun listenerSketch() {
        findViewById<SketchView>(R.id.sketchViewMagic).setListenerSketch(object : SketchView.SketchListener {
            override fun onSketchSuccess(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseSketch() {
                hideAllView(isBackTask = {})
            }
        })
    }

    private fun listenerCartoon() {
        findViewById<CartoonViewMagic>(R.id.cartoonViewMagic).setCartoonListener(object : ICartoonListener {

            override fun onClose() {
                hideAllView(isBackTask = {})
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }

    private fun listenerTensorflow() {
        findViewById<CropMagicCartoonView>(R.id.cropCartoonView).setCropListener(object : ICropCartoonListenner {

            override fun onSkipClick() {
                checkStart(
                    { showViewAnimation(findViewById(R.id.cartoonViewMagic)) },
                    { showViewAnimation(findViewById(R.id.viewStyleTransferMagic)) })
                // Hidden after the next panel starts so the crop view never covers it.
                findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility = View.GONE
            }

            override fun onApplyCrop(bitmap: Bitmap) {
                checkStart(
                    { showViewAnimation(findViewById(R.id.cartoonViewMagic)) },
                    { showViewAnimation(findViewById(R.id.viewStyleTransferMagic)) })
                findViewById<CropMagicCartoonView>(R.id.cropCartoonView).visibility = View.GONE
            }

            override fun onClose() {
                hideAllView(isBackTask = {})
            }
        })
    }

    /**
     * Only the two known crop types start a follow-up panel; any other value starts nothing,
     * though callers still hide the crop view.
     */
    private fun checkStart(startCartoon: () -> Unit, startStyle: () -> Unit) {
        when (typeCropCartoon) {
            "CROP_CARTOON" -> startCartoon.invoke()
            "CROP_STYLE" -> startStyle.invoke()
        }
    }

    private fun listenerStyleTransfer() {
        findViewById<StyleTransferMagicView>(R.id.viewStyleTransferMagic).setStyleTransferListener(object : IStyleTransferCallback {

            override fun onClose() {
                hideAllView(isBackTask = {})
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }
        })
    }

    private fun listenerBrushMagic() {
        findViewById<BrushViewMagic>(R.id.brushViewMagic).setBrushListener(object : BrushViewMagic.BrushMagicListener {
            override fun onSaveBrush(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseBrush() {
                hideAllView(isBackTask = {})
            }
        })
    }

    private fun listenerBeautyHair() {
        findViewById<HairColorMagicView>(R.id.hairColorView).setHairListener(object : HairColorMagicView.HairListener {

            override fun onCloseHair() {
                hideAllView(isBackTask = {})
            }

            override fun onShowDialog() {
                diaLogUnlockAds?.creative(resources.getString(R.string.txt_tool_hair))!!.show()
            }

            override fun onSaveHair(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerBeautySkin() {
        findViewById<SkinView>(R.id.spinKitView).setSkinBeautyListen(object : SkinView.SkinBeautyListener {
            override fun onCloseSkin() {
                hideAllView(isBackTask = {})
            }

            override fun onApplySkin(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun pickImages() {
        val intent = Intent(this, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        // The result for this request is handled in onActivityResult under code 110.
        startActivityForResult(intent, 110)
    }

    private fun setupSmoothBottomMenu() {
        findViewById<SmoothBottomBar>(R.id.bottomBar).performClick()
        findViewById<SmoothBottomBar>(R.id.bottomBar).setOnItemSelectedListener { id ->
            when (id) {
                // Tabs 0 to 4 map to beauty, add, creative, retouch and edit; the shared list is
                // refilled in place and scrolled to the top before the adapter is notified.
                0 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_BEAUTY))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_ADD))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                2 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_CREATIVE))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                3 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_RE_TOUCH))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
                4 -> {
                    listItemBeauty.clear()
                    listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_EDIT))
                    findViewById<RecyclerView>(R.id.rcViewItem).scrollToPosition(0)
                    itemMagicAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // 110 is the request code sent by pickImages; other request codes are ignored.
            if (requestCode == 110) {
                // Objects.requireNonNull throws if the result Intent or its extras are null, so an
                // OK result must carry extras.
                val mListImage = Objects.requireNonNull(data?.extras)?.getStringArrayList("KEY_GET_IMAGE")

                // An empty or missing list ends handling here; otherwise only the first picked
                // path is used.
                if (mListImage.isNullOrEmpty()) {
                    return
                }
                // actionPickImage decides which panel receives the result; any other value loads
                // the bitmap and discards it.
                g3.editor.magic.utils.BitmapUtils.loadBitmap(this@BeautyEditorActivity, mListImage[0]) { bitmap ->
                    if (actionPickImage == "CATE_CREATIVE_FRAME") {
                        findViewById<CreativeFrameMagicView>(R.id.creativeFrameMagicView).setBitmapPeopleView(bitmap)
                    } else if (actionPickImage == "TYPE_BEAUTY_PIP") {
                        findViewById<PipMagicView>(R.id.pipMagicView).setBitmapBackground(bitmap)
                    } else if (actionPickImage == "TYPE_BEAUTY_STICKER") {
                        // The sticker view takes the file path rather than the decoded bitmap.
                        findViewById<OnlyStickerMagicView>(R.id.onlyStickerMagicViewRoot).setStickerImageOrBody(mListImage[0])
                    }
                }
            }
        } else {
            // On cancel, the PIP panel's loading state is cleared so it does not wait for a result
            // that never comes.
            if (actionPickImage == "TYPE_BEAUTY_PIP") {
                findViewById<PipMagicView>(R.id.pipMagicView).hideLoading()
            }
            return
        }
    }

    private fun showViewAnimation(view: View?) {
        view?.visibility = View.VISIBLE
        // Panels fade in while sliding up from 2200 px below, over durationShowView milliseconds.
        ViewAnimator.animate(view!!).alpha(0f, 1f).translationY(2200f, 0f).duration(
            durationShowView
        ).start()
    }

    override fun onBackPressed() {
        // When the callback reports false, the exit dialog is shown, and confirming it finishes
        // the activity.
        hideAllView(isBackTask = {
            if (!it) {
                DiaLogBackApp(this, { finish() }).show()
            }
        })
    }

    override fun updateSize(width: Int, height: Int) {
        if (bitmapOrigin != null) {
            // The thumbnail and the watermark root get identical sizes so the logo overlay lines
            // up with the image's corner.
            findViewById<DrawImageView>(R.id.imgThumbBeauty).layoutParams.width = width
            findViewById<DrawImageView>(R.id.imgThumbBeauty).layoutParams.height = height
            findViewById<RelativeLayout>(R.id.rlViewWaterRoot).layoutParams.width = width
            findViewById<RelativeLayout>(R.id.rlViewWaterRoot).layoutParams.height = height
            findViewById<ImageView>(R.id.imgMaskLogo).setImageBitmap(maskLogoFromBitmap())
        }
    }

    // Builds a transparent overlay the size of the original image; non-VIP users get the
    // watermark logo drawn in its bottom-right corner.
    fun maskLogoFromBitmap(): Bitmap? {
        // With no original image there is nothing to size the overlay against, so null is returned
        // and the ImageView is left empty.
        if (bitmapOrigin == null) return null

        // The overlay matches the original's pixel size, not the view size, so the ImageView must
        // scale it the same way as the thumbnail.
        val tempBitmap =
            Bitmap.createBitmap(bitmapOrigin!!.width, bitmapOrigin!!.height, Bitmap.Config.ARGB_8888)

        // The logo is scaled from the shorter side so it stays the same share of the image in
        // either orientation.
        val logoHeight =
            if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width

        // The logo becomes a square 11.1% of the shorter side; a 1080x1920 image gives (1080 *
        // 0.111).toInt() = 119 px.
        bitmapWater = BitmapUtils.getResizedBitmap(bitmapWater, (logoHeight * 0.111).toInt(), (logoHeight * 0.111).toInt())

        val canvas = Canvas(tempBitmap)

        if (!InApp.isVip()) {
            val margin = UtilsCateFilterNew.convertDpToPixel(4f, this@BeautyEditorActivity).toInt()
            // Places the logo in the bottom-right corner, inset by 4 dp on both axes; VIP users
            // get a fully transparent overlay.
            canvas.drawBitmap(
                bitmapWater!!,
                (bitmapOrigin!!.width - bitmapWater!!.width - margin).toFloat(),
                (bitmapOrigin!!.height - bitmapWater!!.height - margin).toFloat(),
                null
            )
        }
        return tempBitmap
    }

    private fun setSizeView() {
    }
}
