/*
 * Shows a focus-editing screen built from one bundled image. onCreate sets the layout and then
 * starts loadBitmap. Glide decodes the drawable named demo, and when the bitmap is ready
 * foFocusView receives the shape URL parts, then the bitmap, then a listener, in that order.
 * saveBitmap writes a given bitmap as a PNG into the app's private files directory.
 */
package g3.magic.module.focus.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import contentserver.ContentHost
import g3.magic.module.focus.R

import java.io.File

import kotlinx.android.synthetic.main.fo_activity_test.*

class TestFocusActivity:AppCompatActivity() {

    // Joined with URL_SHAPE_ONLINE only through foFocusView.setUrl, which receives both once the
    // bitmap is ready.
    var BASE_URL_SHAPE = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/o/"
    var URL_SHAPE_ONLINE = "API%2Fmask_shape.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fo_activity_test)
        loadBitmap()
    }

    private fun loadBitmap() {
        Glide.with(this)
            .asBitmap()
            .load(resources.getIdentifier("demo", "drawable", packageName))
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        // The URL is set before createView and the listener after it, so the view
                        // has its shape source before it is built from the bitmap.
                        foFocusView.setUrl(BASE_URL_SHAPE,URL_SHAPE_ONLINE)
                        foFocusView.createView(bitmap)
                        foFocusView.mOnFocusViewListener = TestFocusActivityLoadBitmapListener()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                }
            )
    }

    fun saveBitmap(bmOut: Bitmap?) {
        // A null bitmap is skipped with no file written; otherwise the millisecond prefix keeps
        // file names from repeating across saves.
        bmOut?.let {
            val filename = "${System.currentTimeMillis()}_testImage.png"
            val file = File(filesDir, filename)
            writeBitmap(file, bmOut, Bitmap.CompressFormat.PNG, 100)
            Log.e("TAG", " file save = ${file.absolutePath}")
        }
    }
    private fun writeBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        // use closes the stream even if compress throws; PNG is lossless, so the quality of 100 is
        // ignored.
        file.outputStream().use {
            bitmap.compress(format, quality, it); it.flush() }
    }

}
