package app.common.core.graphics;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Paints a background whose bottom edge is an arc, for a layout that calls draw from onDraw.
 */
public interface ArcDrawer {
    void draw(Canvas canvas);

    void setDrawable(Drawable drawable);
}
