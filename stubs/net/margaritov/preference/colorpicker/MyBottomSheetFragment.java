// Stand-in for net.margaritov.preference.colorpicker.MyBottomSheetFragment (a colour-picker sheet of a fork of
// Android-ColorPickerPreference, not served here): a replacement written in this project from the app's calls.
package net.margaritov.preference.colorpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet to pick a colour, starting from {@link #setColor}; every change goes at once to the listener,
 * which may be set before or after show().
 */
public class MyBottomSheetFragment extends BottomSheetDialogFragment {

    private int color = 0xffffffff;
    private ColorPickerView.OnColorChangedListener listener;

    public void setColor(int color) {
        this.color = color;
    }

    public void setOnColorChangedListener(ColorPickerView.OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorPickerView pickerView = new ColorPickerView(inflater.getContext());
        int padding = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        pickerView.setPadding(padding, padding, padding, padding);
        pickerView.setColor(color);
        pickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int picked) {
                color = picked;
                if (listener != null) {
                    listener.onColorChanged(picked);
                }
            }
        });
        return pickerView;
    }
}
