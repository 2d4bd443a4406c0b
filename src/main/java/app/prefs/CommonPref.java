package app.prefs;

/**
 * App-wide preferences, stored under the name "common_pref".
 */
public class CommonPref extends MmkvWrapper {
    public static CommonPref instance;

    public CommonPref() {
        super("common_pref");
    }

    public static synchronized CommonPref getInstance() {
        if (instance == null) {
            instance = new CommonPref();
        }
        return instance;
    }

    public static boolean isUserAgreed() {
        return getInstance().getBoolean("user_agreed", false);
    }

    public static void setUserAgreed(boolean agreed) {
        getInstance().putBoolean("user_agreed", agreed);
    }
}
