/*
 * Decides when a reminder that was switched off comes back. Each one stores the time it was turned
 * off, with 0 meaning on, and once a fixed interval has passed the stored time is reset to 0.
 * Cleaning reminders return after seven days, screen-lock reminders after five.
 */
package app.mine;

import android.content.Context;

import app.prefs.CleanPref;
import app.util.UsageAccessUtil;

public class SettingRules {

    public static boolean isSettingEnabled(String key) {
        // A key never written counts as enabled.
        return CleanPref.getInstance().getBoolean(key, true);
    }

    public static long cleanIntervalMs = 1000L * 86400 * 7;
    public static boolean shouldRemindClean(){
        long val = CleanPref.getBatterySwitcherOffTime();
        if(val == 0){
            return true;
        }

        long now = System.currentTimeMillis();
        // Example: turned off at time T, this holds from exactly T plus 604,800,000 ms; the reset
        // makes later calls return true at once.
        if(now-cleanIntervalMs >= val){
            // reset allow to open again
            CleanPref.setBatterySwitcherOffTime(0);
            return true;
        }
        return false;
    }

    public static long lockIntervalMs = 1000L * 86400 * 5;
    public static boolean shouldRemindScreenLock(){
        
        long val = CleanPref.getInstance().getLong("settings_screen_lock_item", 0);
        if(val == 0){
            return true;
        }

        long now = System.currentTimeMillis();
        if(now-lockIntervalMs >= val){
            // reset allow to open again
            CleanPref.getInstance().putLong("settings_screen_lock_item", 0);
            return true;
        }
        return false;
    }

    public static boolean hasUsageAccess(Context context) {
        return UsageAccessUtil.isAllowed(context);
    }
}
