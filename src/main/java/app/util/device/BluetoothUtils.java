/*
 * Null from getDefaultAdapter means no Bluetooth hardware, so this checks presence, not whether
 * Bluetooth is switched on.
 */
package app.util.device;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth facts of the device.
 */
public class BluetoothUtils {

    /** True when the device has a Bluetooth adapter (on or off). */
    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }
}
