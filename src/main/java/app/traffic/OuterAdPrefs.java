/*
 * Opens a preference store named outer_ad_pref and exposes one shared instance through
 * getInstance.
 */
package app.traffic;

import app.prefs.MmkvWrapper;

public class OuterAdPrefs extends MmkvWrapper {

    public OuterAdPrefs() {

        super("outer_ad_pref");

    }

    public static final OuterAdPrefs instance = new OuterAdPrefs();

    public static OuterAdPrefs getInstance() {
        return instance;
    }
}
