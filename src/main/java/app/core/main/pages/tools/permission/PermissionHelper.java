package app.core.main.pages.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification access: whether this app's notification listener may read and clear notifications.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the system's notification access list; the result comes back under requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
    }
}
