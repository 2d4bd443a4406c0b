/*
 * Singleton backed by the MmkvWrapper store named notification_clan_pref that reacts to
 * notification listener events. Both posted and removed events ignore the single notification
 * passed in and re-read every active notification from the service. From that array it builds a
 * description string for the array size and for each entry's package name and clearable state.
 * sendCleanBroadcast separately sends a broadcast with the action_clean_notifications action.
 */
package app.lifecycle.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;

import app.prefs.MmkvWrapper;

import com.weltevio.iclear.IClearNotificationService;

import java.util.HashSet;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationSyncManager extends MmkvWrapper {
    public static NotificationSyncManager INSTANCE = new NotificationSyncManager();

    public static NotificationSyncManager getInstance() {
        return INSTANCE;
    }

    public NotificationSyncManager() {
        super("notification_clan_pref");
        getStringSet("notifications", new HashSet<String>());
    }

    public void sendCleanBroadcast(Context context) {
        Intent intent = new Intent("action_clean_notifications");
        context.sendBroadcast(intent);
    }

    public void onNotificationPosted(IClearNotificationService service, StatusBarNotification sbn) {
        logActiveNotifications(service);
    }

    public void onNotificationRemoved(IClearNotificationService service, StatusBarNotification sbn) {
        logActiveNotifications(service);
    }

    public final void logActiveNotifications(IClearNotificationService service) {
        StatusBarNotification[] activeNotifications = service.getActiveNotifications();

        String msg = "initNotifications =" + activeNotifications;

        // The first string is built before this check, so a null array gives text ending in null
        // rather than an exception.
        if (activeNotifications == null) return;
        msg = "initNotifications size=" + activeNotifications.length;

        for (StatusBarNotification sb : activeNotifications) {
            msg = "initNotifications sb =" + sb.getPackageName() + ",isClearable=" + sb.isClearable();
        }
    }

}
