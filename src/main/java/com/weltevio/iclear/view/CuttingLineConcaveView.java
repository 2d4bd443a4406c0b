/*
 * An image view that, after drawing its image, cuts a half-circle notch at the middle of its left
 * and right edges and draws a 1 dp line between the notches.
 */
package com.weltevio.iclear.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.DisplayUtils;

import com.weltevio.iclear.R;

@SuppressLint("AppCompatCustomView")
public class CuttingLineConcaveView extends ImageView {
    public Paint holePaint;
    public Paint linePaint;

    public CuttingLineConcaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        holePaint = new Paint();
        holePaint.setAntiAlias(true);
        // CLEAR mode clears the pixels under the circles instead of painting them, which cuts the
        // notches.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // 1 dp converted to pixels, so the line width stays the same across screen densities.
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
        linePaint.setColor(getContext().getResources().getColor(R.color.line_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first so the notches cut into it.
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();
        // Each notch radius is half the height, so each circle spans the full height. For a 300 by
        // 20 view the circles are centred at (0, 10) and (300, 10) with radius 10, and the line
        // runs from x 10 to 290 at y 10, between the notch edges.
        final float radius = h / 2f;
        final float leftX = 0f;
        final float rightX = w + leftX;
        canvas.drawCircle(leftX, radius, radius, holePaint);
        canvas.drawCircle(rightX, radius, radius, holePaint);
        canvas.drawLine(leftX + radius,radius,rightX - radius,radius,linePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
