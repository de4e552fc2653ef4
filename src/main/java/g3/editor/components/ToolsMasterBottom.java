package g3.editor.components;

import android.app.Activity;

import g3.editor.enums.SortTabIcon;

/**
 * Which of the editor's main tool buttons is highlighted. The sticker button shows the kind of sticker being edited; with a sorted
 * tab it carries the first tab's name (e.g. Tattoo) instead of "Sticker".
 */
public class ToolsMasterBottom {
    private ToolsSticker.StickerType stickerTypeSelected = null;
    private SortTabIcon stickerTabIcon = SortTabIcon.NONE;

    public ToolsMasterBottom(Activity activity) {
    }

    public void changeIconAndTextStickerToTattoo(SortTabIcon sortTabIcon) {
        stickerTabIcon = sortTabIcon;
    }

    public void clearColorSelect() {
        stickerTypeSelected = null;
    }

    public void setColorSelectForButtonSticker(ToolsSticker.StickerType stickerType) {
        stickerTypeSelected = stickerType;
    }
}
