/*
 * Receives app scan results for BatteryDetailActivity: each loaded app goes to AppListBinder.bind
 * with this callback, and the final list goes to BatteryDetailActivity.dispatchDataLoaded with the
 * held activity.
 */
package app.lifecycle.scan;

import app.applist.AppInfo;
import app.applist.AppListBinder;

import com.weltevio.iclear.pages.battery.BatteryDetailActivity;

import java.util.List;

public final class BatteryDetailCallback implements ScanDataLoader.ScanListener {
    public final BatteryDetailActivity activity;

    public BatteryDetailCallback(BatteryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppLoaded(AppInfo app) {
        AppListBinder.bind(this, app);
    }

    @Override
    public final void onAllLoaded(List list) {
        BatteryDetailActivity.dispatchDataLoaded(activity, list);
    }
}
