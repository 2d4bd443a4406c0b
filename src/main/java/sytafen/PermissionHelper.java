/*
 * Chooses permission checks and settings screens for overlay, background start, notifications and
 * usage access, trying ROM-specific helpers before the stock platform path. Each check tests the
 * RomUtils predicates in a fixed order and returns the first match's answer, so a device matching
 * several predicates uses the earliest. Request methods chain helpers with short-circuit ands: a
 * helper that returns false lets the next ROM or the platform fallback try. Screens open with
 * startActivityForResult, so the caller's activity receives requestCode when the user returns.
 */
package sytafen;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.util.AccessibilityHelper;

import overlay.stub.NoOpOverlayPermission;
import overlay.oppo.OppoOverlayPermission;
import overlay.huawei.HuaweiOverlayPermission;
import overlay.vivo.VivoOverlayPermission;
import overlay.miui.MiuiOverlayPermission;

public class PermissionHelper {
    /**
     * Checks run in the order isOppo, isVivo, isEmui, isMiui. On other devices,
     * Settings.canDrawOverlays is consulted only from API 26, and below that the result is true.
     */
    public static boolean canDrawOverlays(Context context) {
        if (RomUtils.isOppo()) {
            return OppoOverlayPermission.isOverlayGranted(context);
        }
        if (RomUtils.isVivo()) {
            return VivoOverlayPermission.canStartBackgroundActivity(context);
        }
        if (RomUtils.isEmui()) {
            return HuaweiOverlayPermission.hasHuaweiOverlayPermission(context);
        }
        if (RomUtils.isMiui()) {
            return MiuiOverlayPermission.checkMiuiFloatWindowOp(context);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Checks run in the order isOppo, isEmui, isVivo, isMiui, which differs from canDrawOverlays,
     * and the stock fallback starts at API 23 instead of 26.
     */
    public static boolean canShowWindow(Context context) {
        if (RomUtils.isOppo()) {
            return OppoOverlayPermission.isBackgroundGranted(context);
        }
        if (RomUtils.isEmui()) {
            return HuaweiOverlayPermission.hasHuaweiShowWindowPermission(context);
        }
        if (RomUtils.isVivo()) {
            return VivoOverlayPermission.hasVivoFloatWindowPermission(context);
        }
        if (RomUtils.isMiui()) {
            return MiuiOverlayPermission.hasMiuiOverlayPermission(context);
        }
        RomUtils.isFlyme();
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Reports whether the app-ops usage stats operation allows this app. It returns true below API
     * 21 and false when no AppOpsManager is available.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService("appops");
        if (opsManager == null) {
            return false;
        }
        // From API 29, unsafeCheckOpNoThrow replaces checkOpNoThrow; both return a mode instead of
        // throwing.
        int mode = Build.VERSION.SDK_INT >= 29 ? opsManager.unsafeCheckOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName()) : opsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
        // Under MODE_DEFAULT the result depends on the PACKAGE_USAGE_STATS permission; otherwise
        // only MODE_ALLOWED counts.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Launches the intent from AccessibilityHelper.accessibilitySettingsIntent through
     * startIntentIfResolvable and returns false when nothing resolves it.
     */
    public static boolean requestOverlayPermission(Activity context, int requestCode) {
        Intent accessibilityIntent = AccessibilityHelper.accessibilitySettingsIntent();
        return OverlayPermission.startIntentIfResolvable(context, accessibilityIntent, requestCode);
    }

    public static boolean openAppDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // Any failure to start returns false.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: when isMiui is true but openMiuiOverlaySettings returns false, control reaches the
     * platform step. On API 26 or later it tries the overlay settings screen and opens app details
     * only if that fails; below 26 it goes straight to app details.
     */
    public static boolean requestPermission(Activity activity, int requestCode) {
        if (RomUtils.isVivo() && VivoOverlayPermission.openVivoOverlaySettings(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isEmui() && HuaweiOverlayPermission.requestHuaweiOverlayPermission(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isMiui() && MiuiOverlayPermission.openMiuiOverlaySettings(activity, requestCode)) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 26 || !OverlayPermission.requestOverlayPermission(activity, requestCode)) {
            return openAppDetailsSettings(activity, requestCode);
        }
        return true;
    }

    /**
     * Uses the same chaining as requestPermission but with the background-start helpers and an
     * extra isFlyme step. The fallback is the app details screen below API 23 and the overlay
     * settings screen from 23, and that call's result is returned as is.
     */
    public static boolean requestBackgroundPermission(Activity activity, int requestCode) {
        if (RomUtils.isOppo() && OppoOverlayPermission.requestOppoPermission(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isEmui() && HuaweiOverlayPermission.requestHuaweiPermission(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isVivo() && VivoOverlayPermission.openVivoPermissionSettings(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isMiui() && MiuiOverlayPermission.openMiuiOverlaySettingsAlt(activity, requestCode)) {
            return true;
        }
        if (RomUtils.isFlyme() && NoOpOverlayPermission.hasOverlayPermission(activity, requestCode)) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return openAppDetailsSettings(activity, requestCode);
        }
        return OverlayPermission.requestOverlayPermission(activity, requestCode);
    }

    /**
     * Picks the notification settings intent by API level: 26 and later pass the package under
     * android.provider.extra.APP_PACKAGE, 21 to 25 pass app_package and app_uid, and below 21 the
     * app details screen opens. Failures are printed and swallowed, so the caller gets no signal.
     */
    public static void openNotificationSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == 19) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below API 21. Otherwise the usage access screen opens only if it resolves, and
     * the launcher's result is discarded.
     */
    public static void openUsageAccessSettings(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
        }
    }
}
