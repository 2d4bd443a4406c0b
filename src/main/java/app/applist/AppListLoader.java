package app.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import app.util.packages.PackageQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list on a background thread, hands each item to the listener as it is made, then
 * passes the whole list on the main thread.
 */
public class AppListLoader extends AsyncTask<Context, AppInfo, List<AppInfo>> {

    public final Listener listener;

    public AppListLoader(Listener listener) {
        this.listener = listener;
    }

    /**
     * Load packages and publish result
     */
    @Override
    public List<AppInfo> doInBackground(Context... ctxs) {
        // Get all installed packages
        final List<PackageInfo> packages = PackageQuery.getInstalledPackages(ctxs[0]);

        // Get package manager
        final PackageManager packageManager = ctxs[0].getPackageManager();

        // Combine all data
        final List<AppInfo> resArr = new ArrayList<AppInfo>(packages.size());
        // The list capacity counts this app's own package too, which is skipped below.
        for (final PackageInfo pkg : packages) {
            String packageName = pkg.packageName;
            // Skip this app's own package so it never lists itself.
            if (packageName.equals(ctxs[0].getPackageName())) {
                continue;
            }

            // Get application item
            final AppInfo appInfo = new AppInfo(packageName);

            // Set its label
            appInfo.setLabel(pkg.applicationInfo.loadLabel(packageManager).toString());

            // Set its icon
            try {
                // A failed icon load is only logged; the item is still added, with a null icon.
                appInfo.setIcon(pkg.applicationInfo.loadIcon(packageManager));
            } catch (Throwable e) {
                Log.w("ERROR_TAG", "error loadIcon = " + Log.getStackTraceString(e));
            }

            // Set selected state
            appInfo.setSelected(false);

            // Add current item
            resArr.add(appInfo);

            // Inform that we have loaded one more item
            publishProgress(appInfo);
        }

        // Return results
        return resArr;
    }

    /**
     * Pass the full list to the listener
     */
    @Override
    public void onPostExecute(List<AppInfo> result) {
        // Receives the same items already passed one by one to onAppLoaded, in the same order.
        listener.onAllLoaded(result);
    }

    /**
     * Simply return retrieved value since only one will be published each time
     */
    @Override
    public void onProgressUpdate(AppInfo... result) {
        listener.onAppLoaded(result[0]);
    }

    public interface Listener {
        void onAppLoaded(final AppInfo item);
        void onAllLoaded(final List<AppInfo> results);
    }
}
