package mylibsutil.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from string resources, shown with the context given to init.
 */
public class T {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(int idString) {
        if (context == null) return;
        Toast.makeText(context, idString, Toast.LENGTH_SHORT).show();
    }
}
