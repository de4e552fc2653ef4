package g3.module.cropmagic.ui

import android.util.Pair

/**
 * What the crop view is told: the ratio (width, height) and whether it is locked, and whether a
 * progress bar shows while cropping.
 */
class CropImageViewOptions {
    var aspectRatio: Pair<Int, Int> = Pair(1, 1)
    var fixAspectRatio: Boolean = false
    var showProgressBar: Boolean = false
}
