/*
 * View helpers for pixel sizes, visibility toggles that ignore null views, and a card background.
 * setShapeBackground pairs a software layer with a private ShadowDrawable whose two paints draw
 * the shadowed shape first and the plain card over it.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        // Same truncation as DisplayUtils.dpToPx.
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidthPx(Context context) {
        // Pixel width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows the view, or makes it invisible (it keeps its space).
     */
    public static void showView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the view, or removes it from the layout.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gives the view a rounded card background of bgColor with a soft shadow of shadowColor
     * around it, moved by offsetX/offsetY. The view draws the shadow in software.
     */
    public static void setShapeBackground(View view, int bgColor, int radius, int shadowColor,
                                          int shadowRadius, int offsetX, int offsetY) {
        // Shadow layers on shapes are drawn only by software rendering on older Android versions,
        // so the view leaves hardware acceleration.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    /**
     * radius is the corner radius; shadowRadius is both the blur and the inset reserved on every
     * side.
     */
    private static class ShadowDrawable extends Drawable {
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int radius;
        private final int shadowRadius;
        private final RectF rect = new RectF();

        ShadowDrawable(int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
            this.radius = radius;
            this.shadowRadius = shadowRadius;
            // The shadow paint fills with the card colour too; its body is covered by the second
            // pass.
            shadowPaint.setColor(bgColor);
            shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
            bgPaint.setColor(bgColor);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // the card sits inside the bounds with room for the shadow on every side
            rect.set(getBounds());
            // Bounds of 100x60 with shadowRadius 8 give an 84x44 card from (8,8) to (92,52).
            rect.inset(shadowRadius, shadowRadius);
            canvas.drawRoundRect(rect, radius, radius, shadowPaint);
            // Drawn second so the blur never tints the card body.
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
            // Alpha goes to both paints so the card and its shadow fade together.
            shadowPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The filter reaches only the card body; the shadow keeps its colour.
            bgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Rounded corners and the shadow leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
