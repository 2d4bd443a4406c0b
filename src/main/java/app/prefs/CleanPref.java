package app.prefs;

/**
 * The cleaner's own settings and times, stored under the name "clean_pref".
 */
public class CleanPref extends MmkvWrapper {
    public static CleanPref instance;

    public CleanPref() {
        super("clean_pref");
    }

    public static synchronized CleanPref getInstance() {
        if (instance == null) {
            instance = new CleanPref();
        }
        return instance;
    }

    /**
     * When the home card's garbage was last cleaned (ms), 0 = never.
     */
    public static long getLastCleanTime() {
        return getInstance().getLong("last_clean_time", 0L);
    }

    public static void setLastCleanTime(long time) {
        getInstance().putLong("last_clean_time", time);
    }

    /**
     * Bytes freed by the last clean.
     */
    public static long getLastCleanedSize() {
        return getInstance().getLong("last_cleaned_size", 0L);
    }

    public static void setLastCleanedSize(long size) {
        getInstance().putLong("last_cleaned_size", size);
    }

    /**
     * When the clean scan page was last opened (ms), 0 = never.
     */
    public static long getCacheCleanLastTime() {
        return getInstance().getLong("cache_clean_last_time", 0L);
    }

    public static void setCacheCleanLastTime(long time) {
        getInstance().putLong("cache_clean_last_time", time);
    }

    /**
     * When the battery save last ran (ms), 0 = never.
     */
    public static long getBatterySaveLastTime() {
        return getInstance().getLong("battery_save_last_time", 0L);
    }

    public static void setBatterySaveLastTime(long time) {
        getInstance().putLong("battery_save_last_time", time);
    }

    /**
     * When the cool-down last ran (ms), 0 = never.
     */
    public static long getCoolDownLastTime() {
        return getInstance().getLong("cool_down_last_time", 0L);
    }

    public static void setCoolDownLastTime(long time) {
        getInstance().putLong("cool_down_last_time", time);
    }

    /**
     * When the speed-up last ran (ms), 0 = never.
     */
    public static long getSpeedUpLastTime() {
        return getInstance().getLong("speed_up_last_time", 0L);
    }

    public static void setSpeedUpLastTime(long time) {
        getInstance().putLong("speed_up_last_time", time);
    }

    /**
     * When the virus scan last ran (ms), 0 = never.
     */
    public static long getVirusScanKillLastTime() {
        return getInstance().getLong("virus_scan_kill_last_time", 0L);
    }

    public static void setVirusScanKillLastTime(long time) {
        getInstance().putLong("virus_scan_kill_last_time", time);
    }

    /**
     * When the charge (battery) switcher was turned off (ms), 0 = not off.
     */
    public static long getBatterySwitcherOffTime() {
        return getInstance().getLong("battery_switcher_off_time", 0L);
    }

    public static void setBatterySwitcherOffTime(long time) {
        getInstance().putLong("battery_switcher_off_time", time);
    }
}
