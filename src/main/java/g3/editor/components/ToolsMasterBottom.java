package g3.editor.components;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import g3.editor.R;
import g3.editor.activity.PhotoEditorActivity;
import g3.editor.enums.SortTabIcon;
import g3.editor.enums.TypePhotoEditor;
import g3.editor.interfaces.OnToolsMasterBottom;

/**
 * The editor's main tool bar: blur, overlay, frame, text, sticker, layout, colour, border and share,
 * reported to the activity (an OnToolsMasterBottom). A tool with a panel is a toggle: its button
 * stays selected while the panel is open, and a second tap reports false. The sticker button shows
 * the kind of sticker being edited; with a sorted tab it carries the first tab's name (e.g. Tattoo)
 * instead of "Sticker". The frame list exists only in the frame editor, so only it shows Frame.
 */
public class ToolsMasterBottom {
    private interface OnToggle {
        void on(boolean isSelect);
    }

    private final Activity activity;
    private final TextView btnSticker;
    private final TextView btnText;
    private View selected;

    public ToolsMasterBottom(Activity activity) {
        this.activity = activity;
        final OnToolsMasterBottom onToolsMasterBottom = (OnToolsMasterBottom) activity;
        btnSticker = activity.findViewById(R.id.btnMasterSticker);
        btnText = activity.findViewById(R.id.btnMasterText);
        activity.findViewById(R.id.btnMasterBlur).setOnClickListener(v -> {
            clearColorSelect();
            onToolsMasterBottom.OnBlurClick();
        });
        btnText.setOnClickListener(v -> onToolsMasterBottom.OnTextClick());
        activity.findViewById(R.id.btnMasterShare).setOnClickListener(v -> {
            clearColorSelect();
            onToolsMasterBottom.OnShareClick();
        });
        toggle(R.id.btnMasterOverlay, onToolsMasterBottom::OnOverlayClick);
        toggle(R.id.btnMasterFrame, onToolsMasterBottom::OnFrameClick);
        toggle(R.id.btnMasterSticker, onToolsMasterBottom::OnStickerClick);
        toggle(R.id.btnMasterLayout, onToolsMasterBottom::OnLayoutClick);
        toggle(R.id.btnMasterColor, onToolsMasterBottom::OnColorClick);
        toggle(R.id.btnMasterBorder, onToolsMasterBottom::OnBorderClick);
        boolean isFrame = ((PhotoEditorActivity) activity).getTypePhotoNeedEdit() == TypePhotoEditor.PHOTO_FRAME;
        activity.findViewById(R.id.btnMasterFrame).setVisibility(isFrame ? View.VISIBLE : View.GONE);
    }

    private void toggle(int id, final OnToggle onToggle) {
        activity.findViewById(id).setOnClickListener(v -> {
            boolean isSelect = v != selected;
            select(isSelect ? v : null);
            onToggle.on(isSelect);
        });
    }

    private void select(View button) {
        if (selected != null) {
            selected.setBackgroundResource(R.drawable.button_background_color_normal);
        }
        selected = button;
        if (selected != null) {
            selected.setBackgroundResource(R.drawable.button_background_color_selected);
        }
    }

    public void changeIconAndTextStickerToTattoo(SortTabIcon sortTabIcon) {
        if (sortTabIcon != null && sortTabIcon != SortTabIcon.NONE) {
            btnSticker.setText(sortTabIcon.getValue());
        }
    }

    public void clearColorSelect() {
        select(null);
    }

    /** A text sticker selects the Text button, any other sticker the Sticker button. */
    public void setColorSelectForButtonSticker(ToolsSticker.StickerType stickerType) {
        select(stickerType == ToolsSticker.StickerType.TEXT ? btnText : btnSticker);
    }
}
