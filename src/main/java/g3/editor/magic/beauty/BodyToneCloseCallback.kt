/*
 * Singleton (Boolean) -> Unit object; invoke ignores its argument and does nothing.
 */
package g3.editor.magic.beauty

object BodyToneCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
