/*
 * Singleton (Boolean) -> Unit object whose invoke does nothing with its argument.
 */
package g3.editor.magic.beauty

object CreativeFrameCloseViewCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {

    }
}
