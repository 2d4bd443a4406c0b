/*
 * Receives app scan results for BatteryScanActivity: each loaded app goes to AppListBinder.bind
 * with this callback, and the final list is passed to the activity's onScanResult.
 */
package app.lifecycle.scan;

import app.applist.AppInfo;
import app.applist.AppListBinder;

import com.weltevio.iclear.pages.battery.BatteryScanActivity;

import java.util.List;

public final class BatteryScanCallback implements ScanDataLoader.ScanListener {
    public final BatteryScanActivity activity;

    public BatteryScanCallback(BatteryScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppLoaded(AppInfo app) {
        AppListBinder.bind(this, app);
    }

    @Override
    public final void onAllLoaded(List list) {
        activity.onScanResult(list);
    }
}
