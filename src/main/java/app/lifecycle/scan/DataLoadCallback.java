/*
 * Listener that ScanDataLoader.load gives to AppListLoader; each loaded app goes to
 * AppListBinder.bind, and the final list goes to ScanDataLoader.deliverResults for the owning
 * loader.
 */
package app.lifecycle.scan;

import app.applist.AppInfo;
import app.applist.AppListBinder;
import app.applist.AppListLoader;

import java.util.List;

public final class DataLoadCallback implements AppListLoader.Listener {
    public final ScanDataLoader loader;

    public DataLoadCallback(ScanDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAppLoaded(AppInfo app) {
        AppListBinder.bind(this, app);
    }

    @Override
    public final void onAllLoaded(List list) {
        ScanDataLoader.deliverResults(loader, list);
    }
}
