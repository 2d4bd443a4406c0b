package app.ads.loader.reflect;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls static methods of a host class, found by name through reflection, for the version name,
 * channel id, string storage, event logging and install time. The lookups run once, in the
 * constructor of a lazily created singleton. If one lookup throws, that Method field and every
 * later one stay null, and each wrapper catches the resulting failure and falls back to its
 * default. Numbers are stored as text through getString and putString.
 */
public class MainApiBridge {

    /**
     * volatile so the double-checked locking in getInstance never exposes a partly constructed
     * bridge.
     */
    public static volatile MainApiBridge instance;

    public Class mainApiClass;
    public Method versionNameMethod;
    public Method channelIdMethod;

    public Method getStringMethod;
    public Method putStringMethod;

    public Method dot1Method;

    public Method dot2Method;

    public Method installTimeMethod;

    public MainApiBridge() {
        try {
            mainApiClass = Class.forName("com.weltevio.iclear.reflect.MainApi");
            versionNameMethod = mainApiClass.getDeclaredMethod("getMainVersionName");
            channelIdMethod = mainApiClass.getDeclaredMethod("getMainChannelId");
            // The result is discarded, but if the host lacks this method, none of the lookups
            // after it run.
            mainApiClass.getDeclaredMethod("isMainDebug");

            getStringMethod = mainApiClass.getDeclaredMethod("getString", String.class, String.class);
            putStringMethod = mainApiClass.getDeclaredMethod("putString", String.class, String.class);

            dot1Method = mainApiClass.getDeclaredMethod("dot1", String.class);
            dot2Method = mainApiClass.getDeclaredMethod("dot2", String.class, String.class);
            installTimeMethod = mainApiClass.getDeclaredMethod("getAppInstallTime");
        } catch (Exception e) {
            Log.e("error", "error=====MainApi");
        }
    }

    public static MainApiBridge getInstance() {
        if (instance == null) {
            synchronized (MainApiBridge.class) {
                if (instance == null) {
                    instance = new MainApiBridge();
                }
            }
        }
        return instance;
    }

    public void logEvent(String id) {
        try {
            dot1Method.invoke(null, id);
        } catch (Exception ignore) {
        }
    }


    public void logEventWithValue(String id, String content) {
        try {
            dot2Method.invoke(null, id,content);
        } catch (Exception ignore) {
        }
    }

    public long getInstallTime(){
        long time = 0L;
        try {
            // The cast unboxes a Long; any other result type, or a failed call, leaves 0.
            Object result = installTimeMethod.invoke(null);
            time = (long) result;
        } catch (Exception e) {
            Log.e("error", "getInstallTime" );
        }
        return time;
    }

    /**
     * The default is passed to getString as text and parsed back, so a stored value that isn't a
     * number returns the default.
     */
    public long getLong(String key, long defaultValue) {
        long result;
        try {
            result = Long.parseLong(getString(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    public String getChannelId() {
        String channel = "default_channel_id";
        try {
            // A failed call keeps "default_channel_id", but a null returned by the host is passed
            // through as null.
            channel = (String) channelIdMethod.invoke(null);
        } catch (Exception ignore) {
        }
        return channel;
    }

    public String getVersionName() {
        String version = "0.0.0";
        try {
            version = (String) versionNameMethod.invoke(null);
        } catch (Exception ignore) {
        }
        return version;
    }

    /**
     * A null result from the host becomes the text "null" through String.valueOf, and a failed
     * call returns defaultValue.
     */
    public String getString(String key, String defaultValue) {
        Object result;
        try {
            result = getStringMethod.invoke(null, key, defaultValue);
        } catch (Exception ignore) {
            return defaultValue;
        }
        return String.valueOf(result);
    }

    /**
     * Stores the decimal text of the value, which getLong parses back.
     */
    public void putLong(String key, long value) {
        try {
            putString(key, String.valueOf(value));
        } catch (Exception ignore) {
        }
    }

    public void putString(String key, String value) {
        try {
            putStringMethod.invoke(null, key, value);
        } catch (Exception ignore) {
        }
    }
}
