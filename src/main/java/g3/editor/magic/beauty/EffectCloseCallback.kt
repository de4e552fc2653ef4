/*
 * Singleton (Boolean) -> Unit object; invoke discards its argument.
 */
package g3.editor.magic.beauty

object EffectCloseCallback:(Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
