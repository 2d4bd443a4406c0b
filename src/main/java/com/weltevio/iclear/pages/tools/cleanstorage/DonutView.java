/*
 * Draws a grey full ring and, over it, a blue arc with the same stroke that grows clockwise from
 * twelve o'clock with the value last passed to setPercentage, and each setPercentage call asks for
 * a redraw.
 */
package com.weltevio.iclear.pages.tools.cleanstorage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtils;

/**
 * A ring whose arc fills clockwise from the top with the percentage (0 to 1).
 */
public class DonutView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage;

    public DonutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one stroke width so the arc lies exactly over the ring.
        float stroke = DisplayUtils.dpToPx(context, 6);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xFF1E88E5);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by half the stroke keeps the stroke inside the view; a stroke centred
        // on the view's edge would lose its outer half.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees is the top and positive sweeps run clockwise, so 0.25 gives a 90-degree arc
        // ending at three o'clock; the value is not clamped here.
        canvas.drawArc(bounds, -90, 360 * percentage, false, arcPaint);
    }
}
