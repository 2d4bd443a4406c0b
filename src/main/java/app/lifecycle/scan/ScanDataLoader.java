/*
 * Shares one app list scan among screens. load marks the loader busy and runs an AppListLoader
 * whose DataLoadCallback ends in storeAndNotify. storeAndNotify copies the list into results,
 * clears loading and calls every queued listener. addListener queues a listener while loading and
 * otherwise answers at once with the cached results.
 */
package app.lifecycle.scan;

import android.content.Context;

import androidx.annotation.NonNull;

import app.applist.AppInfo;
import app.applist.AppListLoader;

import java.util.ArrayList;
import java.util.List;

public class ScanDataLoader {
    public interface ScanListener extends AppListLoader.Listener {
    }

    public static ScanDataLoader INSTANCE;
    public boolean loading;
    public final List<AppInfo> results = new ArrayList<>();
    public List<ScanListener> waiters = new ArrayList<>();

    public ScanDataLoader() {
    }

    public static ScanDataLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (ScanDataLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScanDataLoader();
                }
            }
        }
        return INSTANCE;
    }

    public void addListener(@NonNull ScanListener listener) {
        if (loading) {
            waiters.add(listener);
        } else {
            // Before any load has finished, this is an empty list.
            listener.onAllLoaded(results);
        }
    }

    public final void storeAndNotify(List<AppInfo> listResult) {
        // results is reused, so listeners hold a list that the next load clears and refills.
        results.clear();
        results.addAll(listResult);
        loading = false;
        for (ScanListener waiter : waiters) {
            waiter.onAllLoaded(results);
        }
        waiters.clear();
    }

    public void load(Context context) {
        loading = true;
        AppListLoader loader = new AppListLoader(new DataLoadCallback(this));
        loader.execute(context);
    }

    public static void deliverResults(ScanDataLoader loader, List list) {
        loader.storeAndNotify(list);
    }
}
