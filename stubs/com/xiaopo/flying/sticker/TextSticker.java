// Stand-in for com.xiaopo.flying.sticker.TextSticker (a fork of the xiaopo StickerView library, not served here):
// a replacement written in this project, not the original library. The app only tests for and casts to it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

/** A sticker of one line of text, drawn once into a picture. */
public class TextSticker extends DrawableSticker {

    public TextSticker(Context context, String text) {
        super(new BitmapDrawable(context.getResources(), render(context, text)));
    }

    private static Bitmap render(Context context, String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, metrics.bottom - metrics.top);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }
}
