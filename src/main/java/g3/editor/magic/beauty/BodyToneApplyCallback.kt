/*
 * Singleton Boolean callback; invoking it has no effect regardless of the flag.
 */
package g3.editor.magic.beauty

object BodyToneApplyCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
