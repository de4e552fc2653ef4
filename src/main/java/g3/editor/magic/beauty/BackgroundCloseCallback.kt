/*
 * Singleton Boolean callback whose invoke has an empty body, so calls have no effect.
 */
package g3.editor.magic.beauty

object BackgroundCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {

    }
}
