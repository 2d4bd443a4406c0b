/*
 * Builds lists of installed package names and user apps from a fresh PackageQuery listing on every
 * call, reads APK archives, and looks up single packages by name. Single lookups turn
 * PackageManager.NameNotFoundException into false or null, so callers test for null instead of
 * catching. No state is kept between calls.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.appinfo.AppInfo;
import app.util.packages.PackageQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages and APK archives, read through the PackageManager.
 */
public class PackageUtils {

    /** Says which package names to leave out of a list. */
    public interface PackageFilter {
        /**
         * Return true to drop the name; the filter passed in must not be null.
         */
        boolean filter(String packageName);
    }

    /** An APK archive's package: its name and its ApplicationInfo pointed at the archive. */
    public static class ApkInfo {
        public final String packageName;
        public final ApplicationInfo appInfo;

        public ApkInfo(String packageName, ApplicationInfo appInfo) {
            this.packageName = packageName;
            this.appInfo = appInfo;
        }
    }

    /** Names of all installed packages, less those the filter leaves out. */
    public static List<String> getInstalledPackageNames(Context context, PackageFilter filter) {
        List<String> names = new ArrayList<>();
        // Each call runs a new query, so the list reflects what is installed at that moment.
        for (PackageInfo info : PackageQuery.queryPackages(context)) {
            // A true result means leave the name out, the opposite of a keep test.
            if (filter.filter(info.packageName)) {
                continue;
            }
            names.add(info.packageName);
        }
        return names;
    }

    /** Reads an APK archive; null when it can't be parsed. */
    public static ApkInfo getApkInfo(Context context, String apkPath) {
        // Flags 0 ask for no extra sections; the result is null when the file is missing or is not
        // a valid APK.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // Icon and label are loaded from the archive only when it is named as the source.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return new ApkInfo(info.packageName, info.applicationInfo);
    }

    /** Installed apps that are not system apps (updated system apps count as system). */
    public static List<AppInfo> getUserApps(Context context) {
        List<AppInfo> apps = new ArrayList<>();
        // The same fresh query as getInstalledPackageNames.
        for (PackageInfo info : PackageQuery.queryPackages(context)) {
            ApplicationInfo appInfo = info.applicationInfo;
            // A package without ApplicationInfo is skipped just like a system app.
            if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setPackageName(info.packageName);
            app.setApplicationInfo(appInfo);
            // Without a sourceDir, the apk name and size stay as AppInfo leaves them.
            if (appInfo.sourceDir != null) {
                File apk = new File(appInfo.sourceDir);
                app.setApkName(apk.getName());
                // Size is the length of the base APK file only, not split APKs or app data;
                // File.length gives 0 when the file can't be read.
                app.setSize(apk.length());
            }
            apps.add(app);
        }
        return apps;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 because only existence matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's label, or null when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // loadLabel falls back to the package name when the app declares no label.
            CharSequence label = info.loadLabel(pm);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's icon, or null when it is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The icon comes from the installed package; NameNotFoundException means it is not
            // installed.
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
