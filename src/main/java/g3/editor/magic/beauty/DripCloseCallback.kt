/*
 * Singleton Boolean callback; calling it leaves everything unchanged.
 */
package g3.editor.magic.beauty

object DripCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {

    }
}
