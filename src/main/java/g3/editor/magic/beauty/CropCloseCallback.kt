/*
 * Singleton Boolean callback; invoking it ignores the flag and changes nothing.
 */
package g3.editor.magic.beauty

object CropCloseCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
