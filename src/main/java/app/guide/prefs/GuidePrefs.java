/*
 * Stores three last-shown times as longs under separate keys in a store named guide_track_pref,
 * and checks each against a 23-hour window; every static method works through the one shared
 * instance.
 */
package app.guide.prefs;

import app.prefs.MmkvWrapper;

public class GuidePrefs extends MmkvWrapper {

    /**
     * The field is not final, so reassigning it redirects every static getter, setter and expiry
     * check.
     */
    public static GuidePrefs instance = new GuidePrefs();

    public GuidePrefs() {
        super("guide_track_pref");
    }

    private static final String ALL = "last_time_guide_p_f_all";
    private static final String COOLING = "last_time_guide_p_f_cooling"; // 手机降温
    private static final String SAVE_POWER = "last_time_guide_p_f_save_power"; // 超级省电

    public static long getLastAllTime() {
        return instance.getLong(ALL, 0L);
    }

    public static long getLastCoolingTime() {
        return instance.getLong(COOLING, 0L);
    }

    public static long getLastSavePowerTime() {
        return instance.getLong(SAVE_POWER, 0L);
    }

    public static void setLastAllTime(long time) {
        instance.putLong(ALL, time);
    }

    public static void setLastCoolingTime(long time) {
        instance.putLong(COOLING, time);
    }

    public static void setLastSavePowerTime(long time) {
        instance.putLong(SAVE_POWER, time);
    }

    // 23 小时
    public static boolean isCoolingExpired(long currentTime) {
        long lastTime = getLastCoolingTime();
        long interval = currentTime - lastTime;
        // A key never set reads as 0, so any current time more than 23 hours past zero reports
        // expired. Math.abs treats a stored time ahead of currentTime the same way, and a gap of
        // exactly 82800000 ms is not expired.
        return Math.abs(interval) > 82800000L;
    }

    public static boolean isAllExpired(long currentTime) {
        long interval = currentTime - getLastAllTime();
        return Math.abs(interval) > 82800000L;
    }

    public static boolean isSavePowerExpired(long currentTime) {
        long interval = currentTime - getLastSavePowerTime();
        return Math.abs(interval) > 82800000L;
    }
}
