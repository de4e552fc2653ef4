package g3.editor.utils.entities

import androidx.annotation.DrawableRes

/**
 * A tab of the collage editor's tab bar: its icon, its icon when selected, its title and the key
 * the editor acts on.
 */
data class PhotoTabItem(
    @DrawableRes val drawable: Int,
    @DrawableRes val drawableSelect: Int,
    val title: String,
    val keyItem: String
)
