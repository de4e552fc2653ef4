/*
 * Singleton (Boolean) -> Unit object with an empty invoke.
 */
package g3.editor.magic.beauty

object DoubleExBackCallback:(Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
