/*
 * Reads total and free space of one mount through StatFs, falling back to the data partition when
 * shared storage is not mounted.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageStats {

    /**
     * {total bytes, available bytes} of the shared storage (the data partition when it is not
     * mounted); null when it cannot be read.
     */
    public static long[] getStats(Context context) {
        try {
            String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory().getPath()
                    : Environment.getDataDirectory().getPath();
            // StatFs throws IllegalArgumentException on an unusable path; catching
            // RuntimeException turns that into null, which callers must check.
            StatFs statFs = new StatFs(path);
            return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
