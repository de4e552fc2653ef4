/*
 * Bottom toolbar callbacks, one per tool; the frame, sticker, overlay, layout, colour and border
 * clicks carry a boolean flag, and the others take no arguments.
 */
package g3.editor.interfaces;

public interface OnToolsMasterBottom {
    void OnAddPhotoClick();

    void OnBlurClick();

    void OnFrameClick(boolean bool);

    void OnTextClick();

    void OnCropClick();

    void OnStickerClick(boolean bool);

    void OnOverlayClick(boolean visible);

    void OnEffectClick();

    void OnFilterNewClick();

    void OnLayoutClick(boolean bool);

    void OnColorClick(boolean bool);

    void OnBorderClick(boolean bool);

    void OnBorderLayoutClick();

    void OnShareClick();
}
