/*
 * Checks two app ops through OverlayPermission.checkOp and opens the security center's permission
 * editor for this package. Both open methods build the same APP_PERM_EDITOR intent and differ only
 * in the target class. Each returns startIntentIfResolvable's result, so a caller can try
 * openMiuiOverlaySettingsAlt when the first returns false.
 */
package overlay.miui;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;

import sytafen.OverlayPermission;

/**
 * MIUI: the float-window app op, the background pop-up app op and the security center's
 * permission editor.
 */
public class MiuiOverlayPermission {

    public static boolean checkMiuiFloatWindowOp(Context context) {
        // The same op number the Huawei float-window check uses.
        return OverlayPermission.checkOp(context, 24);
    }

    /** MIUI's own op 10021: showing windows while in the background. */
    public static boolean hasMiuiOverlayPermission(Context context) {
        return OverlayPermission.checkOp(context, 10021);
    }

    public static boolean openMiuiOverlaySettings(Activity activity, int requestCode) {
        return openEditor(activity, "com.miui.permcenter.permissions.PermissionsEditorActivity", requestCode);
    }

    public static boolean openMiuiOverlaySettingsAlt(Activity activity, int requestCode) {
        return openEditor(activity, "com.miui.permcenter.permissions.AppPermissionsEditorActivity", requestCode);
    }

    private static boolean openEditor(Activity activity, String className, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", className);
        // The editor is told which app to show through extra_pkgname, set to this app's own
        // package.
        intent.putExtra("extra_pkgname", activity.getPackageName());
        return OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
    }
}
