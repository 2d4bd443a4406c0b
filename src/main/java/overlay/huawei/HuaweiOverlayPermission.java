/*
 * Both checks answer from one app-op check on op 24, and the two requests open system-manager
 * screens by fixed package and class name. Each request returns
 * OverlayPermission.startIntentIfResolvable's result unchanged, so a caller can react to false.
 */
package overlay.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import sytafen.OverlayPermission;

/**
 * EMUI: the float-window app op and the phone manager's float-window and launch screens.
 */
public class HuaweiOverlayPermission {

    public static boolean hasHuaweiOverlayPermission(Context context) {
        return OverlayPermission.checkOp(context, 24);
    }

    /** EMUI shows windows from the background under the same float-window switch. */
    public static boolean hasHuaweiShowWindowPermission(Context context) {
        return hasHuaweiOverlayPermission(context);
    }

    public static boolean requestHuaweiOverlayPermission(Activity activity, int requestCode) {
        return open(activity, "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity", requestCode);
    }

    public static boolean requestHuaweiPermission(Activity activity, int requestCode) {
        return open(activity, "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", requestCode);
    }

    private static boolean open(Activity activity, String className, int requestCode) {
        Intent intent = new Intent();
        // Package and class are both fixed, so only a device that ships that exact activity can
        // resolve the intent.
        intent.setClassName("com.huawei.systemmanager", className);
        return OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
    }
}
