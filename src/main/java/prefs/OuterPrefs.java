/*
 * Wraps CleanPref for the charge page. The switch-off time goes through CleanPref's own setter.
 * The tip flag is stored under charge_tip_on and read with a default of true, so it is on until
 * first set.
 */
package prefs;

import app.prefs.CleanPref;

/**
 * The charge page's settings, kept in CleanPref with the cleaner's other switches.
 */
public class OuterPrefs {

    /**
     * When the charge screen was switched off (ms), 0 = on. ChargeConfig.isChargeSwitchOn and the
     * tools tab read it.
     */
    public static void setChargeSwitchOffTime(long time) {
        CleanPref.setBatterySwitcherOffTime(time);
    }

    /**
     * The charge tip, on until the user turns it off.
     */
    public static boolean isChargeTipOn() {
        return CleanPref.getInstance().getBoolean("charge_tip_on", true);
    }

    public static void setChargeTipOn(boolean on) {
        CleanPref.getInstance().putBoolean("charge_tip_on", on);
    }
}
