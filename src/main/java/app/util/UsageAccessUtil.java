/*
 * Groups two checks: whether the active network is connected, and usage access, which is left to
 * PermissionHelper.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sytafen.PermissionHelper;

public class UsageAccessUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, read as unavailable; ConnectivityManager needs
        // ACCESS_NETWORK_STATE.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the user has given this app usage access.
     */
    public static boolean isAllowed(Context context) {
        return PermissionHelper.hasUsageStatsAccess(context);
    }
}
