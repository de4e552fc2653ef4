/*
 * Callback that receives a loaded Typeface.
 */
package g3.editor.interfaces;

import android.graphics.Typeface;

public interface IFont {
    void OnFont(Typeface typeface);
}
