/*
 * Owns one ongoing notification for the app, built once when the eagerly created singleton is
 * constructed. The constructor must assign context first, because getNotificationManager,
 * createChannel and createBuilder all read that field. The channel is then created before the
 * notification that names it is built. The notification uses a custom layout in which five items
 * and the body each open CleanTransferActivity. That activity receives the destination either as
 * an activity class name or, for the settings item, as a whole Intent. refreshResident cancels id
 * 128 and posts the stored notification again under the tag resident.
 */
package app.lifecycle.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.runtime.AppContextHolder;

import com.weltevio.iclear.CleanLaunchActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.trans.CleanTransferActivity;

public class ResidentNotification {
    /**
     * Created when the class is first used, so AppContextHolder must already hold the application
     * context by then.
     */
    public static final ResidentNotification INSTANCE = new ResidentNotification();
    public final NotificationManager notificationManager;
    public Notification notification;

    public ResidentNotification() {
        context = AppContextHolder.getAppContext();
        notificationManager = getNotificationManager();
        createChannel();
        notification = buildNotification(context);
    }

    public static ResidentNotification getInstance() {
        return INSTANCE;
    }

    /**
     * Declared below the constructor but assigned as its first statement.
     */
    public Context context;

    public static Intent createSettingsIntent() {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // NEW_TASK is required to start the settings screen from a non-Activity context, and
        // CLEAR_TASK clears that task before the activity starts.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return settingsIntent;
    }

    public NotificationCompat.Builder createBuilder() {
        // The channel id must match the one createChannel registers; NotificationCompat uses it
        // only from API 26 on.
        return new NotificationCompat.Builder(context, "i_clean_channel");
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    public final void createChannel() {
        // NotificationChannel exists only from API 26, so older systems skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("i_clean_channel", "\u7cfb\u7edf\u6d88\u606f", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = createBuilder();

        builder.setSmallIcon(R.drawable.null_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.null_icon));
        builder.setTicker("");
        builder.setContentText("");
        // Ongoing, so the user cannot swipe it away.
        builder.setOngoing(true);
        builder.setContentTitle("");
        builder.setWhen(System.currentTimeMillis());

        // The custom view supplies the visible content; the title, text and ticker set above are
        // empty strings.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_resident_layout);
        builder.setCustomContentView(remoteViews);

        // set onclick pending intents

        Intent speedupIntent = new Intent(context, CleanTransferActivity.class);
        speedupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        speedupIntent.putExtra(CleanTransferActivity.dstActivityClzKey, SpeedUpActivity.class.getName());
        // Each PendingIntent gets its own request code, 1 to 6. All six intents target
        // CleanTransferActivity and differ only in extras, which PendingIntent matching ignores.
        // Sharing a code under FLAG_UPDATE_CURRENT would merge them into one PendingIntent holding
        // the last extras: if items 1 and 2 both used code 1, tapping item 1 would open
        // CpuScanActivity.
        remoteViews.setOnClickPendingIntent(R.id.item_1, PendingIntent.getActivity(context, 1, speedupIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent cpuCoolIntent = new Intent(context, CleanTransferActivity.class);
        cpuCoolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cpuCoolIntent.putExtra(CleanTransferActivity.dstActivityClzKey, CpuScanActivity.class.getName());
        remoteViews.setOnClickPendingIntent(R.id.item_2, PendingIntent.getActivity(context, 2, cpuCoolIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent cleanIntent = new Intent(context, CleanTransferActivity.class);
        cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra(CleanTransferActivity.dstActivityClzKey, CleanScanActivity.class.getName());
        remoteViews.setOnClickPendingIntent(R.id.item_3, PendingIntent.getActivity(context, 3, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent batterySaverIntent = new Intent(context, CleanTransferActivity.class);
        batterySaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        batterySaverIntent.putExtra(CleanTransferActivity.dstActivityClzKey, BatteryScanActivity.class.getName());
        remoteViews.setOnClickPendingIntent(R.id.item_4, PendingIntent.getActivity(context, 4, batterySaverIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent settingIntent = new Intent(context, CleanTransferActivity.class);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other items, this one passes the complete settings Intent under dstIntentKey
        // instead of a class name.
        settingIntent.putExtra(CleanTransferActivity.dstIntentKey, createSettingsIntent());
        remoteViews.setOnClickPendingIntent(R.id.item_5, PendingIntent.getActivity(context, 5, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT));


        Intent launchIntent = new Intent(context, CleanTransferActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra(CleanTransferActivity.dstActivityClzKey, CleanLaunchActivity.class.getName());
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 6, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Taps outside the five items open CleanLaunchActivity through request code 6.
        builder.setContentIntent(launchPendingIntent);
        return builder.build();
    }

    public final NotificationManager getNotificationManager() {
        // Looks the service up on each call; the notificationManager field holds the lookup made
        // in the constructor and is used only by cancelAll.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyWithTag(String tag, int id, Notification notification) {
        getNotificationManager().notify(tag, id, notification);
    }

    public void refreshResident() {
        // The notification is not rebuilt, so its when time stays the moment the singleton was
        // constructed.
        getNotificationManager().cancel(128);
        notifyWithTag("resident", 128, notification);
    }
}
