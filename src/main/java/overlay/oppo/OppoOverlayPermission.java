/*
 * Both checks return the same answer from OverlayPermission.isOverlayPermitted. The request opens
 * the safe center's float-window list by explicit class and returns startIntentIfResolvable's
 * result.
 */
package overlay.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import sytafen.OverlayPermission;

/**
 * ColorOS: the float-window permission, which also lets the app show windows from the
 * background, and the security center's float-window list.
 */
public class OppoOverlayPermission {

    public static boolean isOverlayGranted(Context context) {
        return OverlayPermission.isOverlayPermitted(context);
    }

    public static boolean isBackgroundGranted(Context context) {
        // Same answer as isOverlayGranted; there is no separate background check here.
        return isOverlayGranted(context);
    }

    public static boolean requestOppoPermission(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
        return OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
    }
}
