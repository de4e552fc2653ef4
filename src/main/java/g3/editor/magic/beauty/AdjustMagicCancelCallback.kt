/*
 * Singleton Boolean callback; invoking it ignores the flag and does nothing.
 */
package g3.editor.magic.beauty

object AdjustMagicCancelCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
