/*
 * The charge switch keeps no state of its own; it returns SettingRules.shouldRemindClean, so the
 * two always agree.
 */
package charge;

import app.mine.SettingRules;

/**
 * The charge screen switch. It is off from the time stored by OuterPrefs.setChargeSwitchOffTime
 * until 7 days later, then on again (SettingRules.shouldRemindClean reads the same time).
 */
public class ChargeConfig {

    public static boolean isChargeSwitchOn() {
        return SettingRules.shouldRemindClean();
    }
}
