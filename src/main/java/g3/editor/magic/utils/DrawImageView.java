/*
 * An ImageView that, once given a nonzero aspect ratio, measures itself as the largest box of that
 * ratio that fits inside the bounds set through setSizeViews; with ratio zero it measures like a
 * normal ImageView. Each setter stores its value and then requests a layout, so the new size takes
 * effect on the next measure pass. Every measure pass reports the resulting size to the optional
 * ScaleImageListener.
 */
package g3.editor.magic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawImageView extends AppCompatImageView {
    private ScaleImageListener scaleImageListener;
    private int scaleW = 0;
    private int scaleH = 0;
    private int heightDefault = 0;
    /**
     * Width divided by height; 0 makes onMeasure fall back to the parent's specs.
     */
    private Float ratio = 0f;
    private int withView = 0;
    private int heightView = 0;
    private int newHeight = 0;
    private int newWidth = 0;

    public DrawImageView(Context context) {
        super(context);
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeView(int widthSizeView, int heightSizeView) {
        this.heightDefault = heightSizeView;
        requestLayout();
    }

    public void setRatio(Float r) {
        this.ratio = r;
        requestLayout();
    }

    /**
     * Sets the bounding box for the ratio fit; while both values stay 0, a nonzero ratio measures
     * to 0 by 0.
     */
    public void setSizeViews(int widthSizeView, int heightSizeViews) {
        this.withView = widthSizeView;
        this.heightView = heightSizeViews;
        Log.d("setSizeDefault", " withView=" + withView + " heightDefault=" + heightView);
        requestLayout();
    }

    public int[] getScaleSize() {
        return new int[]{scaleW, scaleH};
    }

    public int getWidthPhoto() {
        return scaleW;
    }

    public int getHeightPhoto() {
        return scaleH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the incoming specs are ignored. For example, with bounds 1000x800 and
        // ratio 1.5, 1000 / 1.5 = 666.7 is below 800, so the size is 1000x666; with ratio 0.5,
        // 2000 is not below 800, so height is 800 and width 400.
        if (ratio != 0) {
            // Fit the ratio inside the bounds given by setSizeViews
            if (withView / ratio < heightView) {
                newWidth = withView;
                newHeight = (int) (withView / ratio);
            } else {
                newHeight = heightView;
                newWidth = (int) (heightView * ratio);
            }

            // EXACTLY specs force the computed box whatever the parent allows; the int casts above
            // drop fractions.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));

            // Measure passes can run several times per layout, so the listener may receive the
            // same size repeatedly.
            if (scaleImageListener != null) {
                scaleImageListener.updateSize(newWidth, newHeight);
                Log.d("setSizeDefault", " 2222=" + newWidth + " newHeightSpec=" + newHeight);
            }


        } else {
            // Without a ratio, the parent's constraints decide the size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (scaleImageListener != null) {
                // Reports the size the superclass actually measured.
                scaleImageListener.updateSize(getMeasuredWidth(), getMeasuredHeight());
            }
        }

    }

    /**
     * The listener is optional; when it is null, size reports are skipped.
     */
    public void setCallback(ScaleImageListener scaleImageListener) {
        this.scaleImageListener = scaleImageListener;
    }

    public interface ScaleImageListener {
        void updateSize(int width, int height);
    }
}
