package com.weltevio.iclear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.core.graphics.ArcDrawer;
import app.common.core.graphics.ViewArcDrawer;

public class CleanArcConstraintLayout extends ConstraintLayout {
    public ArcDrawer arcDrawer;
    public CleanArcConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CleanArcConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        arcDrawer = new ViewArcDrawer(this, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcDrawer.draw(canvas);
    }

    public void setArcDrawable(Drawable d){
        arcDrawer.setDrawable(d);
    }
}
