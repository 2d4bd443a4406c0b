/*
 * Static checks that gate scanning: a full scan needs only write access to external storage, while
 * a pre-scan also needs API 21 or higher and a passing CleanCardFragment.isTimeOut check.
 */
package app.garbage.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.garbage.home.CleanCardFragment;

public class ScanPrecheck {
    /**
     * Checks run cheapest first and stop at the first failure, so permission is only queried when
     * the other two pass.
     */
    public static boolean canPreScan(Context context) {
        if (isBelowLollipop()) {
            return false;
        }
        if (!CleanCardFragment.isTimeOut()) {
            return false;
        }
        return hasStoragePermission(context);
    }

    /**
     * 低版本（API 21 以下）不能预扫描
     */
    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < 21;
    }

    public static boolean hasStoragePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
