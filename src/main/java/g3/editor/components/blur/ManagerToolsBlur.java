/*
 * Wires the blur screen's controls and forwards each choice to an OnToolsPhoto set after
 * construction. Until setOnToolsPhoto is called, choices change only the selection state and reach
 * no one. Level buttons map by position to BlurLevel values, and border buttons report a
 * BorderType. The seek bar keeps its progress as the border percent, and apply calls back into the
 * hosting BlurActivity. Selection is shown by switching a button's background between the normal
 * and selected drawables.
 */
package g3.editor.components.blur;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import g3.editor.R;
import g3.editor.activity.BlurActivity;
import g3.editor.custom.ParallelogramView;
import g3.editor.enums.BlurLevel;

/**
 * The blur screen's tools: blur levels, border types (none, border, colour), the border size as a
 * percent (10 to start) and apply, each choice reported to the listener (an OnToolsPhoto); apply
 * saves through the screen. The chosen level and border type are shown selected.
 */
public class ManagerToolsBlur {
    /**
     * Index i pairs with BlurLevel.values()[i], so this order and the enum's declaration order
     * must agree, and the enum needs at least five constants.
     */
    private static final int[] LEVEL_IDS = {R.id.btnBlurLevel1, R.id.btnBlurLevel2, R.id.btnBlurLevel3,
            R.id.btnBlurLevel4, R.id.btnBlurLevel5};
    private final View root;
    private OnToolsPhoto onToolsPhoto;
    private ParallelogramView.BorderType borderSelected = ParallelogramView.BorderType.NONE;
    private int percent = 10;

    public ManagerToolsBlur(Activity activity, View rootTools) {
        // With no tools root given, the ids are looked up in the whole window.
        root = rootTools != null ? rootTools : activity.getWindow().getDecorView();
        for (int i = 0; i < LEVEL_IDS.length; i++) {
            // Fixed per button when the listener is made, so, for example, the third button always
            // reports BlurLevel.values()[2].
            final BlurLevel level = BlurLevel.values()[i];
            root.findViewById(LEVEL_IDS[i]).setOnClickListener(v -> {
                selectLevel(v.getId());
                if (onToolsPhoto != null) onToolsPhoto.OnBlur(level);
            });
        }
        // The first level starts highlighted, but no OnBlur call is made for it.
        selectLevel(LEVEL_IDS[0]);
        border(R.id.btnBlurBorderNone, ParallelogramView.BorderType.NONE);
        border(R.id.btnBlurBorder1, ParallelogramView.BorderType.BORDER_1);
        border(R.id.btnBlurBorderColor, ParallelogramView.BorderType.COLOR);
        SeekBar seekBar = root.findViewById(R.id.seekBarBlurBorder);
        // Any change event from this call finds no listener yet, so the starting 10 is stored but
        // not reported.
        seekBar.setProgress(percent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code and by the user alike update percent and are reported.
                percent = progress;
                if (onToolsPhoto != null) onToolsPhoto.OnSeekBarChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The cast requires the hosting activity to be a BlurActivity; it is checked only when
        // apply is tapped.
        root.findViewById(R.id.btnBlurApply).setOnClickListener(v -> ((BlurActivity) activity).setApplyBlur());
    }

    private void border(int id, final ParallelogramView.BorderType type) {
        root.findViewById(id).setOnClickListener(v -> {
            // the colour keeps the border's shape: only a shape is shown selected
            if (type != ParallelogramView.BorderType.COLOR) setBorderSelector(type);
            if (onToolsPhoto != null) onToolsPhoto.OnBorderClick(type);
        });
    }

    private void selectLevel(int id) {
        for (int levelId : LEVEL_IDS) select(root.findViewById(levelId), levelId == id);
    }

    private static void select(View view, boolean selected) {
        view.setBackgroundResource(selected ? R.drawable.button_background_color_selected : R.drawable.button_background_color_normal);
    }

    public void setOnToolsPhoto(OnToolsPhoto onToolsPhoto) {
        this.onToolsPhoto = onToolsPhoto;
    }

    public void setBorderSelector(ParallelogramView.BorderType type) {
        borderSelected = type;
        // COLOR matches neither button, so setting it clears both highlights while borderSelected
        // still records COLOR.
        select(root.findViewById(R.id.btnBlurBorderNone), type == ParallelogramView.BorderType.NONE);
        select(root.findViewById(R.id.btnBlurBorder1), type == ParallelogramView.BorderType.BORDER_1);
    }

    public int getPercent() {
        return percent;
    }
}
