package g3.module.cropmagic.ui.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import g3.module.cropmagic.ui.CropImageViewOptions
import g3.module.cropmagic.ui.CropPreset

/**
 * Hosts the crop view of one preset (rectangle or oval) inside CropMagicView and reports each crop
 * to it. A bitmap or options given before the view exists are applied when it is made. The defaults
 * give the no-argument constructor the system re-creates it with (a turn of the screen), until
 * CropMagicView puts a new one in its place.
 */
class CropFragment(
    private val host: CropMagicView? = null,
    private val preset: CropPreset = CropPreset.RECT
) : Fragment() {

    var cropView: CropImageView? = null
        private set
    private var pendingBitmap: Bitmap? = null
    private var pendingOptions: CropImageViewOptions? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = CropImageView(inflater.context)
        view.setOval(preset == CropPreset.CIRCULAR)
        view.setOnCropImageCompleteListener { host?.OnCropComplete(it) }
        cropView = view
        pendingOptions?.let { applyOptions(view, it) }
        pendingBitmap?.let { view.setImageBitmap(it) }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cropView = null
    }

    fun setImageBitmap(bitmap: Bitmap) {
        pendingBitmap = bitmap
        cropView?.setImageBitmap(bitmap)
    }

    fun setCropImageViewOptions(options: CropImageViewOptions) {
        pendingOptions = options
        cropView?.let { applyOptions(it, options) }
    }

    private fun applyOptions(view: CropImageView, options: CropImageViewOptions) {
        view.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second)
        view.setFixedAspectRatio(options.fixAspectRatio)
    }
}
