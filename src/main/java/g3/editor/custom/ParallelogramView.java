package g3.editor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The border drawn round the sharp photo over its blurred copy: a frame whose thickness is a
 * percent of the photo's shorter side, in the chosen colour (white to start).
 */
public class ParallelogramView extends View {
    public enum BorderType {
        NONE, COLOR, BORDER_1
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent = 0;
    private BorderType borderType = BorderType.NONE;

    public ParallelogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setBorder(int percent, BorderType type) {
        this.percent = percent;
        this.borderType = type;
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void reset() {
        percent = 0;
        borderType = BorderType.NONE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderType == BorderType.NONE || percent <= 0) return;
        float stroke = Math.min(getWidth(), getHeight()) * percent / 100f;
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, paint);
    }
}
