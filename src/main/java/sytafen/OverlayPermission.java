/*
 * Checks and requests the draw-over-other-apps permission according to API level. From 23 it asks
 * Settings.canDrawOverlays and opens the MANAGE_OVERLAY_PERMISSION screen. On 19 to 22 it queries
 * AppOpsManager.checkOp by reflection with op code 24, and below 19 it treats the permission as
 * granted. startIntentIfResolvable is the shared launcher, which starts an activity only when one
 * resolves.
 */
package sytafen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.List;

public class OverlayPermission {
    public static boolean isOverlayPermitted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24);
        }
        return true;
    }

    /**
     * Skips the API 23 check and uses the app-ops query from API 19 onward, returning true below
     * 19.
     */
    public static boolean isOverlayPermittedLegacy(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24);
        }
        return true;
    }

    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService("appops");
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid.
            int result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Below 23 nothing is launched and false is returned; the package: URI opens the screen for
     * this app.
     */
    public static boolean requestOverlayPermission(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
            return startIntentIfResolvable(context, intent, requestCode);
        }
        return false;
    }

    public static boolean startIntentIfResolvable(Activity activity, Intent intent, int requestCode) {
        try {
            // MATCH_DEFAULT_ONLY matches how implicit startActivity resolves; if nothing
            // resolves, nothing is started and the result is false.
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() > 0) {
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
