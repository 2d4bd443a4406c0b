/*
 * Makes the status bar transparent and switches its icon colour through the decor view's system UI
 * flags.
 */
package app.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarHelper {

    /**
     * Makes the status bar transparent and, from API 23, draws its icons and text dark or light.
     */
    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Below API 23 the light-status-bar flag does not exist, so only the colour is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other system UI flags; LIGHT_STATUS_BAR set gives dark
        // icons, cleared gives light ones.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
