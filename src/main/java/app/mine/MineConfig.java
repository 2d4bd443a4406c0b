/*
 * Keeps per-install values for the mine tab in one lazily created MmkvWrapper store named
 * "mine_tab": the first install timestamp and a config JSON string. recordInstallTime writes the
 * timestamp once, and getKeepSafeDays turns it into a day count for display.
 */
package app.mine;

import app.prefs.MmkvWrapper;

public class MineConfig extends MmkvWrapper {
    public static MineConfig instance;

    public MineConfig() {
        super("mine_tab", true);
    }

    /**
     * Counts whole days since install plus one, so the install day is day 1; with no recorded time
     * it also returns 1. Example: 36 hours after install, 129,600,000 ms / 86,400,000 = 1, plus 1
     * gives 2.
     */
    public static int getKeepSafeDays() {
        long installTime = getInstance().getLong(Pref.install_time_KEY, -1);
        if (installTime == -1) {
            return 1;
        }
        return (int) ((System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24) + 1);
    }

    /**
     * Returns 0, not -1, when no install time has been recorded.
     */
    public static long getInstallTime() {
        return getInstance().getLong(Pref.install_time_KEY, 0);
    }

    public static void recordInstallTime() {
        // Only the first call stores a time, so later calls keep the original install moment.
        if (getInstance().getLong(Pref.install_time_KEY, -1) == -1) {
            getInstance().putLong(Pref.install_time_KEY, System.currentTimeMillis());
        }
    }

    public static String getConfigJson(){
        return getInstance().getString(Pref.conf_json_KEY, null);
    }

    public static MmkvWrapper getInstance() {
        if (instance == null) {
            synchronized (MineConfig.class) {
                if (instance == null) {
                    instance = new MineConfig();
                }
            }
        }

        return instance;
    }

    private static class Pref {
        private static final String install_time_KEY = "install_time";
        private static final String conf_json_KEY = "conf_json";
    }
}
