package g3.editor.components;

import android.app.Activity;
import android.view.View;

import g3.editor.R;

/**
 * The bar of the sticker being edited (layout_tool_sticker): which kind of sticker it is, and
 * which tab (media photo, cut-out, library sticker, text) it came from.
 */
public class ToolsSticker {
    public enum StickerType {
        MEDIA, REMOVE_BACKGROUND, STICKER, TEXT
    }

    private final View layoutToolSticker;
    private StickerType stickerType = StickerType.STICKER;
    private StickerType typeTab = StickerType.STICKER;

    public ToolsSticker(Activity activity) {
        layoutToolSticker = activity.findViewById(R.id.layout_tool_sticker);
    }

    public StickerType getStickerType() {
        return stickerType;
    }

    public void setStickerType(StickerType stickerType) {
        this.stickerType = stickerType;
    }

    public void setTypeTab(StickerType typeTab) {
        this.typeTab = typeTab;
    }

    public boolean isShow() {
        return layoutToolSticker.getVisibility() == View.VISIBLE;
    }

    public void setVisibleLayout(int visibility) {
        layoutToolSticker.setVisibility(visibility);
    }

    /** Closes the bar when it is open; true when it was. */
    public boolean onBackPressed() {
        if (isShow()) {
            setVisibleLayout(View.GONE);
            return true;
        }
        return false;
    }
}
