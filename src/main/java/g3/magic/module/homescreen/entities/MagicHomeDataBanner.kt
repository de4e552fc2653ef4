package g3.magic.module.homescreen.entities

import android.graphics.Bitmap

/**
 * The images of one banner of the feed, in order. A null slot is an image still loading.
 */
class MagicHomeDataBanner {
    var listBitmap: ArrayList<Bitmap?> = ArrayList()
}
