package g3.editor.components.blur;

import android.app.Activity;
import android.view.View;

import g3.editor.custom.ParallelogramView;

/**
 * The blur screen's tools: the listener of their choices, the border type selected and the border
 * size as a percent (10 to start).
 */
public class ManagerToolsBlur {
    private OnToolsPhoto onToolsPhoto;
    private ParallelogramView.BorderType borderSelected = ParallelogramView.BorderType.NONE;
    private int percent = 10;

    public ManagerToolsBlur(Activity activity, View rootTools) {
    }

    public void setOnToolsPhoto(OnToolsPhoto onToolsPhoto) {
        this.onToolsPhoto = onToolsPhoto;
    }

    public void setBorderSelector(ParallelogramView.BorderType type) {
        borderSelected = type;
    }

    public int getPercent() {
        return percent;
    }
}
