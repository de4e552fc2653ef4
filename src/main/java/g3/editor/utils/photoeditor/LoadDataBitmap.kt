/*
 * Loads whatever source Glide's load accepts, decodes it into a Bitmap and passes it to a
 * callback. The request follows the lifecycle of the given context.
 */
package g3.editor.utils.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LoadDataBitmap {

    fun <T> readBitmap(context: Context, srcData: T, loadBitmapSuccess: (Bitmap) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(srcData)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .priority(Priority.IMMEDIATE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The callback runs only on success. CustomTarget's default onLoadFailed does
                    // nothing, so a failed load never calls it.
                    loadBitmapSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
                
            })
    }
}
