/*
 * Listens to the notification shade for as long as the system keeps the listener bound. Posted and
 * removed notifications go to NotificationSyncManager with this service as context. A receiver
 * registered in onCreate and unregistered in onDestroy turns the clean broadcast into a
 * cancelAllNotifications call.
 */
package com.weltevio.iclear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.lifecycle.notification.NotificationSyncManager;

/**
 * The notification listener: hands posted and removed notifications to NotificationSyncManager,
 * and clears the clearable ones when the notification clean sends its broadcast.
 */
public class IClearNotificationService extends NotificationListenerService {
    /**
     * Any broadcast matching the filter registered in onCreate triggers the clear; the intent's
     * extras are not read.
     */
    private final BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelAllNotifications();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(cleanReceiver, new IntentFilter("action_clean_notifications"));
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate; skipping it would leak the receiver when the
        // service ends.
        unregisterReceiver(cleanReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationSyncManager.getInstance().onNotificationPosted(this, sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationSyncManager.getInstance().onNotificationRemoved(this, sbn);
    }
}
