/*
 * Looks up an installed package's display label and icon through the PackageManager and keeps
 * results in static weak-keyed maps, so repeat requests for a package name can skip the lookup.
 * The get methods check the cache first and fall back to the load methods, which query the system
 * and return an empty label or the default icon for an unknown package instead of throwing.
 */
package app.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import app.runtime.AppContextHolder;

import java.util.WeakHashMap;

/** 用于缓存应用的label和icon */
public class AppInfoCache {
    /**
     * Read once when the class is first initialized, so a context set in the holder afterwards is
     * not picked up.
     */
    public static Context appContext = AppContextHolder.getAppContext();
    public static WeakHashMap<String, Drawable> iconCache = new WeakHashMap<>();
    public static WeakHashMap<String, String> labelCache = new WeakHashMap<>();

    public static Drawable getIcon(String packageName) {
        Drawable drawable = iconCache.get(packageName);
        if (drawable == null) {
            drawable = loadIcon(packageName);
            // A fallback default icon is cached too, so it is returned until the entry is dropped
            // from the map.
            iconCache.put(packageName, drawable);
        }
        return drawable;
    }

    public static String getLabel(String packageName) {
        String label = labelCache.get(packageName);
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        label = loadLabel(packageName);
        // Empty results are not cached, so an unknown package is queried again on every call.
        if (!TextUtils.isEmpty(label)) {
            labelCache.put(packageName, label);
        }
        return label;
    }

    public static String loadLabel(String packageName) {
        String label;
        PackageManager packageManager = appContext.getPackageManager();
        try {
            label = packageManager.getPackageInfo(packageName, 0)
                    .applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = "";
        }
        return label;
    }

    public static Drawable loadIcon(String packageName) {
        Drawable icon;
        PackageManager packageManager = appContext.getPackageManager();
        try {
            icon = packageManager.getPackageInfo(packageName, 0)
                    .applicationInfo.loadIcon(packageManager);
        } catch (Throwable t) {
            Log.w("ERROR_TAG", "error loadIcon = " + Log.getStackTraceString(t));
            icon = packageManager.getDefaultActivityIcon();
        }
        return icon;
    }

}
