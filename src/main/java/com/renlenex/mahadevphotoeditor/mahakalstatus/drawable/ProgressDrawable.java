/*
 * Draws a fixed, unanimated ring that starts at the top and sweeps three quarters clockwise with
 * round caps; the stroke width follows the bounds, and alpha and colour filter go straight to the
 * one Paint.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The spinner of the progress dialogs, drawn as a still open ring.
 */
public class ProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFF6F00);
    }

    @Override
    public void draw(Canvas canvas) {
        // One tenth of the width, at least 4 px: a 48 px box gives 4.8 and a 30 px box gives 3,
        // raised to 4.
        float stroke = Math.max(4, getBounds().width() / 10f);
        paint.setStrokeWidth(stroke);
        bounds.set(getBounds());
        // Insetting by the whole stroke keeps the outer half of the stroke, which lies beyond the
        // arc's path, inside the bounds.
        bounds.inset(stroke, stroke);
        canvas.drawArc(bounds, -90, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
