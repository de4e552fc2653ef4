/*
 * Converts density-independent pixels to pixels: 10 dp at density 2.0 gives 20 px.
 */
package g3.module.libdispersioneffect.apputils

import android.content.Context

class DispersionAppUtils {
    fun dpToPx(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }
}
