package app.core.main.util;

import android.content.Context;

import app.update.UpdateConfig;

public class AppUtils {

    /**
     * Drops the parsed update config, so the next update check reads the stored config again.
     */
    public static void refreshState(Context context) {
        UpdateConfig.config = null;
    }
}
