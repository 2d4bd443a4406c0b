package app.common.core.graphics;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.common.core.StyleableAttrs;

/**
 * Reads the ArcLayout attributes of a view: [0] arc height, [1] arc bends inwards, [2] distance
 * of the arc's edge above the view's bottom, [3] fill colour, [4] drawable, [5] arc on the top
 * edge. The drawable (or the colour) fills the view down to the arc.
 */
public class ViewArcDrawer implements ArcDrawer {
    private final View view;
    private final float arcHeight;
    private final boolean inward;
    private final float bottomOffset;
    private final boolean onTop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Drawable drawable;

    public ViewArcDrawer(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, StyleableAttrs.ArcLayout);
        arcHeight = ta.getDimension(0, 0f);
        inward = ta.getBoolean(1, false);
        bottomOffset = ta.getDimension(2, 0f);
        paint.setColor(ta.getColor(3, 0));
        drawable = ta.getDrawable(4);
        onTop = ta.getBoolean(5, false);
        ta.recycle();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        view.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float bottom = h - bottomOffset;
        // the arc's ends sit on edgeY, its middle is arcHeight below (or above when inward)
        float edgeY = inward ? bottom : bottom - arcHeight;
        float controlY = inward ? bottom - 2 * arcHeight : bottom + arcHeight;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, edgeY);
        path.quadTo(w / 2f, controlY, 0, edgeY);
        path.close();
        int save = canvas.save();
        if (onTop) {
            canvas.scale(1f, -1f, w / 2f, h / 2f);
        }
        canvas.clipPath(path);
        if (onTop) {
            canvas.scale(1f, -1f, w / 2f, h / 2f);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else {
            canvas.drawRect(0, 0, w, h, paint);
        }
        canvas.restoreToCount(save);
    }
}
