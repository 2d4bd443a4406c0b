/*
 * Unit conversions and screen sizes read from the context's resources, so results follow the
 * current configuration and density.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

import app.common.core.util.StatusBarUtils;

public class DisplayUtils {

    /**
     * Width in dp of the current configuration, which changes with rotation.
     */
    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The float result is truncated: 1 dp at density 1.5 is 1.5 px, returned as 1.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        // Like dpToPx but also scaled by the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
