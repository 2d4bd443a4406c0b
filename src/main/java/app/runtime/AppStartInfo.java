/*
 * Records the application context and the wall-clock start time in milliseconds when init runs;
 * both stay unset until then.
 */
package app.runtime;

import android.content.Context;

public class AppStartInfo {

    public static Context appContext;
    public static long startTime;

    public static long getStartTime() {
        return startTime;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        startTime = System.currentTimeMillis();
    }
}
