/*
 * Clips the image to a rounded rectangle by drawing it into an offscreen layer masked with SRC_IN
 * against a white rounded rectangle. The corner radius comes from the rdCornerRadius attribute. A
 * negative or missing radius means "half the shorter side", which onLayout computes once the size
 * is known. onLayout also sets the bounds that draw uses for both layers.
 */
package com.weltevio.iclear.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.Styleable;

import com.weltevio.iclear.R;

/*
 * 圆角图片
 * 1 目前支持四个角均为同一个值
 */
@SuppressLint("AppCompatCustomView")
public class RdImageView extends ImageView {

    public final RectF bounds = new RectF();

    // radius < 0：表示half的宽度
    public float cornerRadius;
    /**
     * Fixed at construction. It is true only when the attribute was missing or negative; a radius
     * of exactly 0 gives square corners.
     */
    public final boolean halfRadius;

    public final Paint maskPaint = new Paint();

    public final Paint fillPaint = new Paint();

    public RdImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RdImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.RdImageView);
        // Clamped to at least -1, so any negative value acts as the half-radius marker.
        cornerRadius = Math.max(-1f,
                attributes.getDimension
                        (R.styleable.RdImageView_rdCornerRadius, -1f)
        );
        attributes.recycle();
        halfRadius = Float.compare(cornerRadius, 0f) < 0;

        initPaints();
    }

    public final void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 圆角矩形
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer holds the white rounded rectangle. The inner layer uses maskPaint, so
        // when it is restored only the image pixels that fall over that rectangle survive. The two
        // restores match the two saveLayer calls. Before the first layout the bounds are empty, so
        // nothing is drawn.
        canvas.saveLayer(bounds,
                fillPaint,
                Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

        canvas.saveLayer(bounds,
                maskPaint,
                Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);

        if (halfRadius) {
            // For example, a 200×120 view gets a radius of 60.
            cornerRadius = Math.min(width, height) / 2f;
        }
    }
}
