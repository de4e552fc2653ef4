/*
 * Immutable value holding two integers and an ItemKey, compared by all three.
 */
package g3.editor.magic.data.entities

data class DataBeauty(val res: Int, val title: Int, val key: ItemKey)
