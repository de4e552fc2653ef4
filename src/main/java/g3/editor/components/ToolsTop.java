/*
 * Binds the top bar's back and save buttons to the hosting activity, which must implement
 * OnToolsTop, and lets callers show, hide or query the bar.
 */
package g3.editor.components;

import android.app.Activity;
import android.view.View;

import g3.editor.R;
import g3.editor.interfaces.OnToolsTop;

/**
 * The editor's top bar: back and save, reported to the activity (an OnToolsTop).
 */
public class ToolsTop {
    private final View layoutTop;

    public ToolsTop(Activity activity) {
        final OnToolsTop onToolsTop = (OnToolsTop) activity;
        layoutTop = activity.findViewById(R.id.topBar);
        activity.findViewById(R.id.btnBackPhotoEditor).setOnClickListener(v -> onToolsTop.OnBackClick());
        activity.findViewById(R.id.btnSavePhotoEditor).setOnClickListener(v -> onToolsTop.OnSaveClick());
    }

    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        return layoutTop.getVisibility() == View.VISIBLE;
    }

    public void setVisibleLayoutTopPhotoEditor(int visibility) {
        layoutTop.setVisibility(visibility);
    }
}
