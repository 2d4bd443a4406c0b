/*
 * Process-wide singleton that tracks activities through Application lifecycle callbacks: created
 * class names go into one list and resumed ones into another, removed again on destroy and pause,
 * and the most recently resumed activity is kept by weak reference. Nothing is tracked until init
 * supplies the Application and registers the callbacks, and each call to init registers another
 * set of callbacks.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scenes.trigger.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppLifecycleMonitor {
    /**
     * Entries are class names, so two live instances of one activity class give two equal entries,
     * and each pause or destroy removes just one of them.
     */
    public final List<String> resumedActivities = new ArrayList<>();
    public final List<String> createdActivities = new ArrayList<>();

    public Application application;
    /**
     * Set on every resume and not cleared on pause, so it can point to a paused activity or yield
     * null once the activity is collected.
     */
    public WeakReference<Activity> currentActivity;

    public static AppLifecycleMonitor instance = new AppLifecycleMonitor();

    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    public boolean hasResumedActivity() {
        // True while at least one activity has resumed without pausing since the callbacks were
        // registered.
        return !resumedActivities.isEmpty();
    }

    public void init(Application application) {
        // Must be stored before registerCallbacks runs, since that method reads this field.
        this.application = application;
        registerCallbacks();
        EventBus eventBus = EventBus.getInstance();
        eventBus.addListener(3, new EventBus.Listener() {
            @Override
            public void onTrigger(int eventId) {
            }
        });
        eventBus.addListener(5, new EventBus.Listener() {
            @Override
            public void onTrigger(int eventId) {
            }
        });
        eventBus.addListener(4, new EventBus.Listener() {
            @Override
            public void onTrigger(int eventId) {
            }
        });
        eventBus.addListener(2, new EventBus.Listener() {
            @Override
            public void onTrigger(int eventId) {
            }
        });
        eventBus.addListener(1, new EventBus.Listener() {
            @Override
            public void onTrigger(int eventId) {
            }
        });
    }



    public final void registerCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                createdActivities.add(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumedActivities.add(activity.getClass().getName());

                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                resumedActivities.remove(activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                createdActivities.remove(activity.getClass().getName());
            }

        });
    }
}
