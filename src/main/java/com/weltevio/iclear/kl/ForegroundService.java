/*
 * Promotes the service to the foreground on every start command, with a minimum-importance
 * notification so it stays quiet. keepLooperAlive is the plain startService entry point;
 * onStartCommand then builds the channel where the platform has channels and calls
 * startForeground. START_STICKY asks the system to recreate the service after killing it.
 */
package com.weltevio.iclear.kl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.weltevio.iclear.R;

/**
 * Keeps the process (and with it the main looper that the outer-scene triggers run on) up as a
 * foreground service with a quiet notification.
 */
public class ForegroundService extends Service {
    public static final int NOTIFICATION_ID = 11102;
    public static final String CHANNEL_ID = "keep_alive_channel";

    public static void keepLooperAlive(Context context) {
        // A plain start; the foreground promotion happens in onStartCommand.
        context.startService(new Intent(context, ForegroundService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Channels exist only from Android 8; on older releases the builder takes no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_MIN);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_home_clean_storage)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在保护您的手机");
        // The same id on every start, so repeated starts replace the one notification and do not
        // stack.
        startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }
}
