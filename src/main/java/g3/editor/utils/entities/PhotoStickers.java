/*
 * A Sticker subclass that carries only a tab-type string. Drawing does nothing, and each size,
 * drawable and alpha method returns zero or null. Only getTypeTab and setTypeTab hold state.
 */
package g3.editor.utils.entities;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaopo.flying.sticker.Sticker;

public class PhotoStickers extends Sticker {
    private String typeTab = "";

    /**
     * The empty-string default is overwritten here, so passing null leaves typeTab null.
     */
    public PhotoStickers(String typeTab){
        this.typeTab = typeTab;
    }
    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    @Nullable
    @Override
    public Drawable getDrawable() {
        return null;
    }

    @NonNull
    @Override
    public Sticker setDrawable(@NonNull Drawable drawable) {
        return null;
    }

    @Override
    public Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        return null;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getTypeTab() {
        return typeTab;
    }

    @Override
    public void setTypeTab(String typeTab) {
        this.typeTab = typeTab;
    }


}
