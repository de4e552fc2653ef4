/*
 * Reads the three sliders from the panel once at construction and forwards user drags, as integer
 * progress, to the activity through its OnBorder methods. The constructor's cast fails with
 * ClassCastException if the activity does not implement OnBorder. Every setter queues its work
 * with post on the panel, so changes apply in call order once the main thread runs them.
 */
package g3.editor.components;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import g3.editor.R;
import g3.editor.interfaces.OnBorder;

/**
 * The border panel of the collage: size, corner and space sliders, each change reported to the
 * activity (an OnBorder). May be made and set off the main thread: view changes are posted.
 */
public class BorderLayout {
    private final View layoutBorder;
    private final View layoutBorderCorner;
    private final SeekBar seekBarSize;
    private final SeekBar seekBarCorner;
    private final SeekBar seekBarSpace;

    public BorderLayout(Activity activity, FrameLayout frameLayout) {
        final OnBorder onBorder = (OnBorder) activity;
        // The panel is looked up from the window's root, so it need not sit inside frameLayout.
        layoutBorder = frameLayout.getRootView().findViewById(R.id.layoutBorder);
        layoutBorderCorner = layoutBorder.findViewById(R.id.layoutBorderCorner);
        seekBarSize = layoutBorder.findViewById(R.id.seekBarBorderSize);
        seekBarCorner = layoutBorder.findViewById(R.id.seekBarBorderCorner);
        seekBarSpace = layoutBorder.findViewById(R.id.seekBarBorderSpace);
        // The index picks the OnBorder call: 0 for size, 1 for corner, 2 for space.
        seekBarSize.setOnSeekBarChangeListener(listener(onBorder, 0));
        seekBarCorner.setOnSeekBarChangeListener(listener(onBorder, 1));
        seekBarSpace.setOnSeekBarChangeListener(listener(onBorder, 2));
    }

    private SeekBar.OnSeekBarChangeListener listener(final OnBorder onBorder, final int which) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by setProgress are not from the user, so they are not echoed back
                // to the activity.
                if (!fromUser) return;
                if (which == 0) {
                    onBorder.OnSizeChange(progress);
                } else if (which == 1) {
                    onBorder.OnCornerChange(progress);
                } else {
                    onBorder.OnSpaceChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    public void setProgress(int corner, int space, int size) {
        layoutBorder.post(() -> {
            seekBarCorner.setProgress(corner);
            seekBarSpace.setProgress(space);
            seekBarSize.setProgress(size);
        });
    }

    /**
     * SeekBar clamps progress to its max, and posts run in order, so calling this before
     * setProgress lets values above the old max survive.
     */
    public void setMaxProgress(int maxCorner, int maxSpace, int maxSize) {
        layoutBorder.post(() -> {
            seekBarCorner.setMax(maxCorner);
            seekBarSpace.setMax(maxSpace);
            seekBarSize.setMax(maxSize);
        });
    }

    /** A single photo has no corner to round. */
    public void goneLayoutBorderCorner() {
        layoutBorder.post(() -> layoutBorderCorner.setVisibility(View.GONE));
    }

    public void setVisibleBorder(int visibility) {
        layoutBorder.post(() -> layoutBorder.setVisibility(visibility));
    }

    /** Closes the panel when it is open; true when it was. */
    public boolean onBackPressed() {
        // The hide itself is posted, so the panel still reads VISIBLE until the queued change
        // runs.
        if (layoutBorder.getVisibility() == View.VISIBLE) {
            setVisibleBorder(View.GONE);
            return true;
        }
        return false;
    }
}
