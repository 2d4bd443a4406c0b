/*
 * Each register call appends a new weak reference, so an entry's referent may already be null and
 * one activity may appear more than once; register never removes entries.
 */
package core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps weak references to the activities that registered, so none is held after it is gone.
 */
public class ActivityHelper {
    public static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
