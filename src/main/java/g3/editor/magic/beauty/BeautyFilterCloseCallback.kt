/*
 * Singleton (Boolean) -> Unit object; its invoke ignores the argument and returns immediately.
 */
package g3.editor.magic.beauty

object BeautyFilterCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
