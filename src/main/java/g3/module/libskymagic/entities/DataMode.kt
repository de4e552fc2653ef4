/*
 * Holds a title string and a PorterDuff.Mode, compared by value.
 */
package g3.module.libskymagic.entities

import android.graphics.PorterDuff

data class DataMode(
    val titleMode: String,
    val mode: PorterDuff.Mode
)
