package app.util;

import android.content.Context;

import sytafen.PermissionHelper;

public class UsageAccessUtil {

    /**
     * True when the user has given this app usage access.
     */
    public static boolean isAllowed(Context context) {
        return PermissionHelper.hasUsageStatsAccess(context);
    }
}
