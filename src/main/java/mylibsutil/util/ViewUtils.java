package mylibsutil.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Releases the views of a finished screen: drawable callbacks are cut and view groups emptied, so
 * the screen's bitmaps can be collected.
 */
public class ViewUtils {

    public static void clearActivity(Activity activity) {
        clearRootView(activity.findViewById(android.R.id.content));
    }

    public static void clearRootView(View view) {
        if (view == null) return;
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearRootView(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
