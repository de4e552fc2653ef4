/*
 * Singleton Boolean callback with an empty invoke, so any call is a no-op.
 */
package g3.editor.magic.beauty

object BrushMagicCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {

    }
}
