/*
 * Reports a tapped list row, with its item and position.
 */
package g3.module.cropmagic.ui.base

interface OnRecyclerObjectClickListener<T> {
    fun onItemClicked(item: T, position: Int)
}
