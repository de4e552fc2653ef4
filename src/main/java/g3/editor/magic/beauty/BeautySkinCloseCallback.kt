/*
 * Singleton (Boolean) -> Unit object whose invoke leaves all state untouched.
 */
package g3.editor.magic.beauty

object BeautySkinCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {

    }
}
