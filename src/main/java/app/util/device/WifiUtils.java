/*
 * Reads the Wi-Fi switch from WifiManager, fetched through the application context so the service
 * holds no activity context.
 */
package app.util.device;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi facts of the device (needs ACCESS_WIFI_STATE).
 */
public class WifiUtils {

    /** True when Wi-Fi is switched on. */
    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }
}
