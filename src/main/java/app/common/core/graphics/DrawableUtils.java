package app.common.core.graphics;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static GradientDrawable makeGradient(int[] colors, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, colors);
    }

    /**
     * A shape of the given corner radii (8 values, as GradientDrawable.setCornerRadii takes them)
     * filled with a gradient of colors, with a stroke when strokeWidth is above 0 (dashed when
     * dashWidth is above 0).
     */
    public static GradientDrawable createGradientDrawable(float[] radii, int[] colors, GradientDrawable.Orientation orientation,
                                                          int strokeWidth, int strokeColor, float dashWidth, float dashGap) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }
        return drawable;
    }
}
