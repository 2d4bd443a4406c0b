package com.weltevio.iclear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.common.core.graphics.ArcDrawer;
import app.common.core.graphics.ViewArcDrawer;

public class CleanArcRelativeLayout extends RelativeLayout {
    public final ArcDrawer arcDrawer;
    public CleanArcRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CleanArcRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        arcDrawer = new ViewArcDrawer(this, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcDrawer.draw(canvas);
    }
}
