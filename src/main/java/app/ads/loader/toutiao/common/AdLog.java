package app.ads.loader.toutiao.common;

import android.util.Log;

import java.util.Arrays;

/**
 * Logger of the ad module; the parts of the module name its levels in several ways, so each level
 * has every name they use.
 */
public class AdLog {
    public static final String TAG = "AdLog";

    public static String join(Object... msg) {
        return msg.length == 1 ? String.valueOf(msg[0]) : Arrays.toString(msg);
    }

    public static void verbose(Object... msg) {
        Log.v(TAG, join(msg));
    }

    public static void logVerbose(Object... msg) {
        verbose(msg);
    }

    public static void trace(Object... msg) {
        verbose(msg);
    }

    public static void debug(Object... msg) {
        Log.d(TAG, join(msg));
    }

    public static void logDebug(Object... msg) {
        debug(msg);
    }

    public static void d(Object... msg) {
        debug(msg);
    }

    public static void log(Object... msg) {
        debug(msg);
    }

    public static void info(Object... msg) {
        Log.i(TAG, join(msg));
    }

    public static void logInfo(Object... msg) {
        info(msg);
    }

    public static void warn(Object... msg) {
        Log.w(TAG, join(msg));
    }

    public static void error(Object... msg) {
        Log.e(TAG, join(msg));
    }

    public static void logError(Object... msg) {
        error(msg);
    }

    public static void e(Object... msg) {
        error(msg);
    }
}
