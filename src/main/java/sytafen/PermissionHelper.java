package sytafen;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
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

/**
 * Vendor checks come first and the first matching ROM decides the answer, even if the stock check
 * would disagree.
 */
public class PermissionHelper {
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
        // Below API 26 this reports true without checking.
        if (Build.VERSION.SDK_INT >= 26) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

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
        // This method uses the stock check from API 23, unlike canDrawOverlays, which uses it from
        // 26.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean hasUsageStatsAccess(Context context) {
        // Below API 21 access is assumed; a missing AppOpsManager counts as denied.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        AppOpsManager opsManager = (AppOpsManager) context.getSystemService("appops");
        if (opsManager == null) {
            return false;
        }
        // API 29 and later use unsafeCheckOpNoThrow; both calls return a mode without throwing.
        int mode = Build.VERSION.SDK_INT >= 29 ? opsManager.unsafeCheckOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName()) : opsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
        // Mode 3 is MODE_DEFAULT, where the result depends on the PACKAGE_USAGE_STATS permission;
        // otherwise only MODE_ALLOWED (0) counts.
        if (mode == 3) {
            boolean hasPermission = context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0;
            return hasPermission;
        }
        return mode == 0;
    }

    public static boolean areNotificationsEnabled2(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static boolean requestOverlayPermission(Activity context, int requestCode) {
        // Starts only if some activity resolves the intent; otherwise returns false.
        Intent accessibilityIntent = AccessibilityHelper.accessibilitySettingsIntent();
        return OverlayPermission.startIntentIfResolvable(context, accessibilityIntent, requestCode);
    }

    public static boolean openAppDetailsSettings(Activity mActivity, int requestCode) {
        Intent localIntent = new Intent();
        // Any failure to start returns false.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        localIntent.setData(uri);
        try {
            mActivity.startActivityForResult(localIntent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each vendor screen is tried in turn, and a vendor opener that returns false falls through to
     * the next option.
     */
    public static boolean requestPermission(Activity mActivity, int requestCode) {
        if (RomUtils.isVivo() && VivoOverlayPermission.openVivoOverlaySettings(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isEmui() && HuaweiOverlayPermission.requestHuaweiOverlayPermission(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isMiui() && MiuiOverlayPermission.openMiuiOverlaySettings(mActivity, requestCode)) {
            return true;
        }
        // Below API 26, or if the stock overlay screen cannot be resolved, the app details screen
        // is opened.
        if (Build.VERSION.SDK_INT < 26 || !OverlayPermission.requestOverlayPermission(mActivity, requestCode)) {
            return openAppDetailsSettings(mActivity, requestCode);
        }
        return true;
    }

    public static boolean requestBackgroundPermission(Activity mActivity, int requestCode) {
        if (RomUtils.isOppo() && OppoOverlayPermission.requestOppoPermission(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isEmui() && HuaweiOverlayPermission.requestHuaweiPermission(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isVivo() && VivoOverlayPermission.openVivoPermissionSettings(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isMiui() && MiuiOverlayPermission.openMiuiOverlaySettingsAlt(mActivity, requestCode)) {
            return true;
        }
        if (RomUtils.isFlyme() && NoOpOverlayPermission.hasOverlayPermission(mActivity, requestCode)) {
            return true;
        }
        // From API 23 the result is whatever the stock overlay request returns, which may be
        // false.
        if (Build.VERSION.SDK_INT < 23) {
            return openAppDetailsSettings(mActivity, requestCode);
        }
        return OverlayPermission.requestOverlayPermission(mActivity, requestCode);
    }

    public static void openNotificationSettings(Activity mActivity, int requestCode) {
        try {
            Intent localIntent = new Intent();
            // Extras differ by API level: 26 and later use EXTRA_APP_PACKAGE, while 21 to 25 use
            // the app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= 26) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", mActivity.getPackageName());
                localIntent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == 19) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addCategory("android.intent.category.DEFAULT");
                localIntent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            } else {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                localIntent.setData(uri);
            }
            // Failures are only printed, so callers get no signal that nothing opened.
            mActivity.startActivityForResult(localIntent, requestCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void openUsageAccessSettings(Activity activity, int requestCode) {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
        }
    }
}
