package app.util.packages;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed packages, asking the package manager on every call so a list never misses
 * an app installed or removed since the last one.
 */
public class PackageQuery {

    /** Asks the package manager now; an empty list when it fails. */
    public static List<PackageInfo> queryPackages(Context context) {
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            return list != null ? list : new ArrayList<>();
        } catch (Throwable t) {
            return new ArrayList<>();
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return queryPackages(context);
    }

    /** Reads the list again (after a speed-up); callers may ignore the result. */
    public static List<PackageInfo> refresh(Context context) {
        return queryPackages(context);
    }
}
