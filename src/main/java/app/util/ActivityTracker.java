/*
 * Keeps a weak handle to the last activity passed in, so tracking never keeps it from being
 * collected.
 */
package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers, weakly, the outer-scene activity shown last.
 */
public class ActivityTracker {
    /**
     * Null until the first trackActivity call; get() may return null afterwards.
     */
    public static WeakReference<Activity> lastActivity;

    public static void trackActivity(Activity activity) {
        lastActivity = new WeakReference<>(activity);
    }
}
