package app.util.device;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location facts of the device.
 */
public class LocationUtils {

    /** True when the GPS location provider is switched on. */
    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable t) {
            return false;
        }
    }
}
