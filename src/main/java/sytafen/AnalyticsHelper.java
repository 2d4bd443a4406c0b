/*
 * Sends a named event to MobclickAgent using the application context; an Exception from reporting
 * is swallowed and never reaches the caller.
 */
package sytafen;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {
    public static void reportEvent(Context context, String eventId) {
        try {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId);
        } catch (Exception e) {
        }
    }
}
