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

    /**
     * A random id made on first use and kept, so the feed sees one user id per install.
     */
    public static String getOrCreateUuid() {
        String uuid = getInstance().getString("uuid", "");
        if (uuid == null || uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString();
            getInstance().putString("uuid", uuid);
        }
        return uuid;
    }
}
