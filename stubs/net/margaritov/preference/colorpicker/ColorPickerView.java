// Stand-in for the colour-picker widget of net.margaritov.preference.colorpicker (Android-ColorPickerPreference,
// not served here): a replacement written in this project, not the original library.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: a square of saturation (across) and brightness (down), a hue bar beside it and, when shown, an
 * alpha bar below. Each change goes to the {@link OnColorChangedListener}.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {
            Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xff;
    private boolean alphaSliderVisible = false;
    private OnColorChangedListener listener;
    private RectF touched;

    public ColorPickerView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(Color.WHITE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alphaSliderVisible ? alpha : 0xff, hsv);
    }

    private float barSize() {
        return 28 * density;
    }

    private float gap() {
        return 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = Math.round(300 * density);
        }
        float square = width - getPaddingLeft() - getPaddingRight() - barSize() - gap();
        float height = square + getPaddingTop() + getPaddingBottom()
                + (alphaSliderVisible ? gap() + barSize() : 0);
        setMeasuredDimension(width, Math.round(height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float square = w - getPaddingLeft() - getPaddingRight() - barSize() - gap();
        squareRect.set(left, top, left + square, top + square);
        hueRect.set(squareRect.right + gap(), top, squareRect.right + gap() + barSize(), top + square);
        alphaRect.set(left, squareRect.bottom + gap(), hueRect.right, squareRect.bottom + gap() + barSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareRect.width() <= 0) {
            return;
        }
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader brightness = new LinearGradient(squareRect.left, squareRect.top, squareRect.left, squareRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(squareRect.left, squareRect.top, squareRect.right, squareRect.top,
                Color.WHITE, pure, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, paint);
        paint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom, HUES, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        float sx = squareRect.left + hsv[1] * squareRect.width();
        float sy = squareRect.top + (1f - hsv[2]) * squareRect.height();
        canvas.drawCircle(sx, sy, 6 * density, markerPaint);
        float hy = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left, hy - 2 * density, hueRect.right, hy + 2 * density, markerPaint);
        if (alphaSliderVisible) {
            int opaque = Color.HSVToColor(hsv);
            paint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.top,
                    opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            float ax = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(ax - 2 * density, alphaRect.top, ax + 2 * density, alphaRect.bottom, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                if (squareRect.contains(x, y)) {
                    touched = squareRect;
                } else if (hueRect.contains(x, y)) {
                    touched = hueRect;
                } else if (alphaSliderVisible && alphaRect.contains(x, y)) {
                    touched = alphaRect;
                }
                if (touched == null) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    pick(x, y);
                }
                return true;
            default:
                touched = null;
                return true;
        }
    }

    private void pick(float x, float y) {
        if (touched == squareRect) {
            hsv[1] = clamp((x - squareRect.left) / squareRect.width());
            hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
        } else if (touched == hueRect) {
            hsv[0] = Math.min(359.9f, (1f - clamp((y - hueRect.top) / hueRect.height())) * 360f);
        } else if (touched == alphaRect) {
            alpha = Math.round(clamp((x - alphaRect.left) / alphaRect.width()) * 255);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
