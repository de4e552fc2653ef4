/*
 * Draws one collage cell as a plain View. The photo is scaled to cover the cell and centred, then
 * userMatrix, built up by move, zoom, rotate and flip, is applied on top. Everything is clipped to
 * a rounded rect of the cell's size; unselected cells can be dimmed, and the selected one gets an
 * outline.
 */
package com.collage.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * One cell of the collage: its photo fills the cell (centre crop), can be moved, zoomed, turned
 * and flipped inside it, and is clipped to the cell's rounded corners.
 */
public class CollageItemContainer extends View {
    /**
     * The cell's place in the collage, which the manager reports back on a tap.
     */
    private final int index;
    private String pathFile;
    private Bitmap bitmapCollage;
    /** What the user did to the photo, about the cell's centre, after the centre crop. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Rebuilt on every draw from the cell and photo sizes, so a resized cell crops again without
     * losing userMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float corner = 0;
    private boolean isMask = false;
    private boolean isCellSelected = false;

    public CollageItemContainer(Context context, int index) {
        super(context);
        this.index = index;
        maskPaint.setColor(Color.argb(140, 0, 0, 0));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.parseColor("#F8AFDD"));
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public int getIndex() {
        return index;
    }

    public String getPathFile() {
        return pathFile;
    }

    public Bitmap getBitmapCollage() {
        return bitmapCollage;
    }

    /** A new photo starts again from the plain centre crop. */
    public void setPhoto(String path, Bitmap bitmap) {
        pathFile = path;
        bitmapCollage = bitmap;
        userMatrix.reset();
        invalidate();
    }

    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void setMask(boolean isMask, boolean isSelected) {
        this.isMask = isMask;
        this.isCellSelected = isSelected;
        invalidate();
    }

    public void rotate(float degrees) {
        // The pivot is the cell's centre at call time. Each post operation applies in cell
        // coordinates, after everything done before it.
        userMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void zoom(float factor) {
        userMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void flip(boolean horizontal) {
        // A scale of -1 on one axis about the centre mirrors what is shown now, moves and turns
        // included.
        userMatrix.postScale(horizontal ? -1 : 1, horizontal ? 1 : -1, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void move(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;
        rect.set(0, 0, w, h);
        clip.reset();
        clip.addRoundRect(rect, corner, corner, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        if (bitmapCollage != null) {
            // Centre crop: the larger ratio makes the photo cover both sides. Example: an 800 x
            // 400 photo in a 400 x 300 cell gets scale 0.75, giving 600 x 300, shifted -100 px in
            // x to centre it.
            float scale = Math.max((float) w / bitmapCollage.getWidth(), (float) h / bitmapCollage.getHeight());
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate((w - bitmapCollage.getWidth() * scale) / 2f, (h - bitmapCollage.getHeight() * scale) / 2f);
            drawMatrix.postConcat(userMatrix);
            canvas.drawBitmap(bitmapCollage, drawMatrix, paint);
        }
        // The dim is drawn inside the clip, so it follows the rounded corners.
        if (isMask && !isCellSelected) {
            canvas.drawRect(rect, maskPaint);
        }
        canvas.restore();
        // Drawn after restore, so the outline along the rounded path isn't cut by the clip.
        if (isMask && isCellSelected) {
            canvas.drawPath(clip, selectPaint);
        }
    }
}
