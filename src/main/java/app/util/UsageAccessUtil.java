package app.util;

import android.content.Context;

import sytafen.PermissionHelper;

public class UsageAccessUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the user has given this app usage access.
     */
    public static boolean isAllowed(Context context) {
        return PermissionHelper.hasUsageStatsAccess(context);
    }
}
