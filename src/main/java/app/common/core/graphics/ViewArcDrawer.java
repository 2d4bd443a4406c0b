package app.common.core.graphics;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.common.core.StyleableAttrs;

/**
 * Reads the arc height ([0] of the ArcLayout attributes) of a view. The drawable given to
 * setDrawable fills the view down to the arc on its bottom edge.
 */
public class ViewArcDrawer implements ArcDrawer {
    private final View view;
    private final float arcHeight;
    private final Path path = new Path();
    private Drawable drawable;

    public ViewArcDrawer(View view, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, StyleableAttrs.ArcLayout);
        arcHeight = ta.getDimension(0, 0f);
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
        // the arc's ends sit arcHeight above the bottom, its middle on the bottom
        float edgeY = h - arcHeight;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, edgeY);
        path.quadTo(w / 2f, h + arcHeight, 0, edgeY);
        path.close();
        int save = canvas.save();
        canvas.clipPath(path);
        if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(save);
    }
}
