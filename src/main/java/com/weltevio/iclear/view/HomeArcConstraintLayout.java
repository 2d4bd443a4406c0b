/*
 * A ConstraintLayout that draws an arc through a ViewArcDrawer built from the same XML attributes
 * when the arcG_enabled attribute is true; otherwise it acts as a plain layout with a transparent
 * background.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.core.StyleableAttrs;
import app.common.core.graphics.ArcDrawer;
import app.common.core.graphics.ViewArcDrawer;

import com.weltevio.iclear.R;

public class HomeArcConstraintLayout extends ConstraintLayout {
    public ArcDrawer arcDrawer;
    public boolean arcEnabled;

    public HomeArcConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeArcConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background, even a transparent one, lets this ViewGroup's onDraw run; without one the
        // group skips onDraw.
        setBackgroundColor(Color.TRANSPARENT);
        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ArcLayout);
        arcEnabled = ta.getBoolean(R.styleable.ArcLayout_arcG_enabled,false);
        ta.recycle();
        // arcDrawer exists only when arcEnabled is true, so every use below is guarded by that
        // flag.
        if (arcEnabled) {
            arcDrawer = new ViewArcDrawer(this,attrs);
        }
    }

    /**
     * Ignored when the arc is disabled.
     */
    public void setArcDrawable(Drawable drawable) {
        if (arcEnabled) {
            arcDrawer.setDrawable(drawable);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn after the background; children are drawn later in dispatchDraw, so they appear
        // above the arc.
        super.onDraw(canvas);
        if (arcEnabled) {
            arcDrawer.draw(canvas);
        }
    }

}
