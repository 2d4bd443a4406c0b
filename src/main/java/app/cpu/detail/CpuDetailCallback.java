/*
 * Relays app-list loading events to the cooling detail screen: each loaded app goes to
 * AppListBinder.bind with this callback, and the finished list goes to
 * CpuDetailActivity.deliverApps.
 */
package app.cpu.detail;

import app.applist.AppInfo;
import app.applist.AppListBinder;
import app.applist.AppListLoader;

import com.weltevio.iclear.pages.cooling.CpuDetailActivity;

import java.util.List;

public final class CpuDetailCallback implements AppListLoader.Listener {
    public final CpuDetailActivity activity;

    public CpuDetailCallback(CpuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppLoaded(AppInfo app) {
        AppListBinder.bind(this, app);
    }

    @Override
    public final void onAllLoaded(List apps) {
        CpuDetailActivity.deliverApps(activity, apps);
    }
}
