/*
 * Asks LocationManager about the GPS provider only; with GPS off this returns false even when
 * network location is on.
 */
package app.util.device;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location facts of the device.
 */
public class LocationUtils {

    /** True when the GPS location provider is switched on. */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
