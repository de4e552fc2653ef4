package g3.module.creativeframemagic.data.entities

import android.graphics.PorterDuff

/**
 * A blend mode of the frame editor, with its title.
 */
data class DataMode(val titleMode: String, val mode: PorterDuff.Mode)
