/*
 * Collects text in an AlertDialog and returns it through IBitmap.onCompleted as a white,
 * anti-aliased bitmap on a transparent background. The constructor loads every readable font file
 * from the app's files/fonts folder. textToBitmap uses only the first font that listFiles
 * returned, or the default typeface when there is none. Blank input is dropped, and the optional
 * back listener runs each time the dialog is dismissed.
 */
package g3.editor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import g3.editor.interfaces.IBitmap;

/**
 * Asks for a text and hands it back drawn on a transparent bitmap (to be added as a text
 * sticker). The text is drawn in the first font of the app's fonts folder, when it has one.
 */
public class DialogInputText {

    /** Told when the dialog closes, whatever the answer. */
    public interface InterFaceDialog {
        void updateBack();
    }

    private final Activity activity;
    private final IBitmap iBitmap;
    private InterFaceDialog backListener;
    private final ArrayList<Typeface> listFont = new ArrayList<>();

    public DialogInputText(Activity activity, IBitmap iBitmap) {
        this.activity = activity;
        this.iBitmap = iBitmap;
        reloadListTabFont();
    }

    public void setBackListener(InterFaceDialog backListener) {
        this.backListener = backListener;
    }

    /** Reads the fonts folder again (fonts are downloaded there while the editor is open). */
    public void reloadListTabFont() {
        listFont.clear();
        // listFiles returns null when the folder does not exist, which leaves the list empty.
        File[] files = new File(activity.getFilesDir(), "fonts").listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    // A file that is not a usable font throws and is skipped, so the remaining
                    // files still load.
                    listFont.add(Typeface.createFromFile(file));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showDialog() {
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString();
                    // Whitespace-only input produces no bitmap, but the dismiss listener still
                    // fires.
                    if (!text.trim().isEmpty()) {
                        iBitmap.onCompleted(textToBitmap(text));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    // Runs after OK, after Cancel and after any other dismissal alike.
                    if (backListener != null) backListener.updateBack();
                })
                .show();
    }

    private Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 48 dp in pixels, e.g. 144 px on a screen of density 3.
        paint.setTextSize(48 * activity.getResources().getDisplayMetrics().density);
        if (!listFont.isEmpty()) paint.setTypeface(listFont.get(0));
        // Each line gets its own row. String.split drops trailing empty strings, so "a\n\n" gives
        // a single row.
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // A row spans the font's top to bottom, so the tallest ascender and the lowest descender
        // both fit.
        float lineHeight = metrics.bottom - metrics.top;
        // Starts at 1 so the bitmap is never zero pixels wide, a size createBitmap rejects.
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Row i's baseline is i times the row height minus top, which is negative. With top
            // -50 and a row height of 62, row 0 sits at y 50 and row 1 at 112.
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.top, paint);
        }
        return bitmap;
    }
}
