/*
 * Singleton Boolean callback; invoke ignores the flag and performs no work.
 */
package g3.editor.magic.beauty

object DispersionMagicCancelCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
