/*
 * Sticker toolbar callbacks for applying, cancelling, hiding and showing the tools.
 */
package g3.editor.interfaces;

public interface OnToolsSticker {
    void OnApplyToolsSticker();

    void OnCancelToolsSticker();

    void OnHideToolsSticker();

    void OnShowToolsSticker();
}
