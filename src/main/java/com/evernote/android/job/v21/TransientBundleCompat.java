/*
 * Keeps a job's transient extras available from API 21 by storing them in a PendingIntent for
 * PlatformAlarmServiceExact, which a far-future exact alarm keeps registered. persistBundle must
 * run first to create that PendingIntent. isScheduled and startWithTransientBundle then look it up
 * using the same job id as request code and an intent built without extras; this works because
 * PendingIntent matching ignores extras. startWithTransientBundle sends the PendingIntent so the
 * service runs with the stored extras, and for one-off jobs cancel then removes both the alarm and
 * the PendingIntent.
 */
package com.evernote.android.job.v21;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import java.util.concurrent.TimeUnit;

@TargetApi(21)
public final class TransientBundleCompat {
    public static final JobCat logger = new JobCat("TransientBundleCompat");

    /**
     * Cancels the holder alarm and PendingIntent for jobId. When pendingIntent is null it looks up
     * an existing one and returns quietly if none exists, so calling it for an unknown id does
     * nothing. Any exception is logged and swallowed.
     */
    public static void cancel(@NonNull Context context, int jobId, @Nullable PendingIntent pendingIntent) {
        try {
            if (pendingIntent == null) {
                Intent intent = PlatformAlarmServiceExact.createIntent(context, jobId, null);
                // FLAG_NO_CREATE returns null instead of creating a new PendingIntent.
                pendingIntent = PendingIntent.getService(context, jobId, intent, PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent == null) {
                    return;
                }
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself as well makes later FLAG_NO_CREATE lookups
            // return null, so isScheduled reports false afterwards.
            pendingIntent.cancel();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * True only while a matching PendingIntent exists for jobId, that is after persistBundle and
     * before cancel; FLAG_NO_CREATE means this check never creates one.
     */
    public static boolean isScheduled(Context context, int jobId) {
        Intent intent = PlatformAlarmServiceExact.createIntent(context, jobId, null);
        return PendingIntent.getService(context, jobId, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void persistBundle(@NonNull Context context, @NonNull JobRequest request) {
        Intent intent = PlatformAlarmServiceExact.createIntent(context, request.getJobId(), request.getTransientExtras());
        // FLAG_UPDATE_CURRENT: the newest transient extras replace any earlier ones for the same
        // job id.
        PendingIntent pendingIntent = PendingIntent.getService(context, request.getJobId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm is set 1000 days (86,400,000,000 ms) ahead, so it keeps the PendingIntent
        // registered until startWithTransientBundle finds it.
        long nextTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1000);
        ((AlarmManager) context.getSystemService("alarm")).setExact(AlarmManager.RTC, nextTime, pendingIntent);
    }

    /**
     * Returns false when no stored PendingIntent exists or sending it fails. On true, the job has
     * been handed to PlatformAlarmServiceExact with the extras saved by persistBundle.
     */
    public static boolean startWithTransientBundle(@NonNull Context context, @NonNull JobRequest request) {
        Intent intent = PlatformAlarmServiceExact.createIntent(context, request.getJobId(), null);
        PendingIntent pendingIntent = PendingIntent.getService(context, request.getJobId(), intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            return false;
        }
        try {
            logger.i("Delegating transient job %s to API 14", request);
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            logger.e(e);
            return false;
        }
        // One-off requests have their holder alarm cancelled after sending; periodic ones keep
        // it.
        if (!request.isPeriodic()) {
            cancel(context, request.getJobId(), pendingIntent);
        }
        return true;
    }
}
