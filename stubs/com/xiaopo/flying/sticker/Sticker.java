// Stand-in for com.xiaopo.flying.sticker.Sticker (a fork of the xiaopo StickerView library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One sticker of a {@link StickerView}: content of getWidth() x getHeight() placed on the view by its matrix
 * (move, zoom, rotation, flip). Subclasses draw the content through that matrix.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private Type type;
    private String typeTab = "";

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Sticker setAlpha(int alpha);

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTypeTab() {
        return typeTab;
    }

    public void setTypeTab(String typeTab) {
        this.typeTab = typeTab;
    }

    /** Placement of the sticker on its view; StickerView changes it as the user moves the sticker. */
    Matrix getMatrix() {
        return matrix;
    }

    /** The four corners (x, y pairs: top-left, top-right, bottom-left, bottom-right) on the view. */
    float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    /** The centre of the sticker on the view. */
    float[] getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** True when the view point (x, y) falls on the sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
