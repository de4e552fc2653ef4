/*
 * Singleton Boolean callback; invoke takes the flag and performs no action.
 */
package g3.editor.magic.beauty

object BeautyHairCloseCallback: (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
