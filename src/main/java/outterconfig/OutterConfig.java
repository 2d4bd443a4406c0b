/*
 * Returns VivoOverlayPermission.queryState for the currentstate column of the
 * control_locked_screen_action table, which is 1 whenever the row can't be read.
 */
package outterconfig;

import android.content.Context;

import overlay.vivo.VivoOverlayPermission;

/**
 * How the outer pages may show on the target ROM.
 */
public class OutterConfig {

    /**
     * vivo's lock-screen display state for this app: 1 (also when it can't be read) means the
     * pages don't ask to show over the keyguard.
     */
    public static int getLockMode(Context context) {
        return VivoOverlayPermission.queryState(context, "control_locked_screen_action", "currentstate");
    }
}
