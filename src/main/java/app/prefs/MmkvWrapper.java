package app.prefs;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * A named MMKV store; subclasses keep their keys and expose typed getters and setters.
 */
public class MmkvWrapper {
    public final MMKV mmkv;

    public MmkvWrapper(String name) {
        this(name, false);
    }

    public MmkvWrapper(String name, boolean multiProcess) {
        mmkv = MMKV.mmkvWithID(name, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
    }

    public String getString(String key, String def) {
        return mmkv.getString(key, def);
    }

    public void putString(String key, String value) {
        mmkv.putString(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return mmkv.getStringSet(key, def);
    }

    public int getInt(String key, int def) {
        return mmkv.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    public long getLong(String key, long def) {
        return mmkv.getLong(key, def);
    }

    public void putLong(String key, long value) {
        mmkv.putLong(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return mmkv.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }
}
