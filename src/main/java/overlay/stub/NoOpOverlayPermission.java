/*
 * hasOverlayPermission returns false for any activity and request code, whatever the device state.
 */
package overlay.stub;

import android.app.Activity;

/**
 * ROMs with no screen of their own (Flyme): opens nothing, so the caller goes on to the stock
 * overlay request.
 */
public class NoOpOverlayPermission {

    public static boolean hasOverlayPermission(Activity activity, int requestCode) {
        return false;
    }
}
