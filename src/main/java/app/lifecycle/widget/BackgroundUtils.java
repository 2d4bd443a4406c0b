package app.lifecycle.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain drawables made in code for view backgrounds.
 */
public class BackgroundUtils {

    /** A solid rectangle of the colour with corners of radiusPx. */
    public static Drawable createRoundedBackground(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
