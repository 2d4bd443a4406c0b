/*
 * Reads system properties by reflecting on android.os.SystemProperties, resolving both get
 * overloads once in the static initializer. If that lookup fails, the Method fields stay null and
 * every later read falls into the catch and returns an empty string.
 */
package sytafen;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static Method getWithDefaultMethod = null;
    public static Method getMethod = null;

    static {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            getWithDefaultMethod = spClz.getDeclaredMethod("get", String.class, String.class);
            getMethod = spClz.getDeclaredMethod("get", String.class);
        } catch (Exception e) {
        }
    }

    public static String getProperty(String key) {
        try {
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any failure, including an unresolved method, returns an empty string.
     */
    public static String getPropertyWithDefault(String key, String defaultValue) {
        try {
            return (String) getWithDefaultMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return "";
        }
    }
}
