/*
 * Every method ends in one PackageManager.getInstalledPackages call with flags 0, so each
 * PackageInfo carries basic fields and applicationInfo but no activities, services or permissions.
 */
package app.util.packages;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Lists the installed packages, asking the package manager on every call so a list never misses
 * an app installed or removed since the last one.
 */
public class PackageQuery {

    /** Asks the package manager now. */
    public static List<PackageInfo> queryPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * The same call as queryPackages under another name.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        return queryPackages(context);
    }

    /** Called after a speed-up; nothing is cached, so the next query reads the list again. */
    public static void refresh(Context context) {
    }
}
