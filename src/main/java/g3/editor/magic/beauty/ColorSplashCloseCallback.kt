/*
 * Singleton Boolean callback; its invoke returns without reading the flag.
 */
package g3.editor.magic.beauty

object ColorSplashCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
