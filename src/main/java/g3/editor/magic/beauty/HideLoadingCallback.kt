/*
 * Singleton callback taking an isView flag; its invoke ignores it and does nothing.
 */
package g3.editor.magic.beauty

object HideLoadingCallback:(Boolean) ->Unit{
    override fun invoke(isView: Boolean) {
    }

}
