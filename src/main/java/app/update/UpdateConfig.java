/*
 * Reads update details from the JSON text supplied by MineConfig, parsing it on first use and
 * caching the result in a static field.
 */
package app.update;

import app.mine.MineConfig;

import org.json.JSONObject;

public class UpdateConfig {

    public static JSONObject config;

    public static String getLatestUrl() {
        if (config == null) config = loadConfig();
        return config != null ? config.optString("latest_url", "https://downloads.example/download/apk/app-release-latest.apk") : "https://downloads.example/download/apk/app-release-latest.apk";
    }

    public static String getLatestVersion() {
        if (config == null) config = loadConfig();
        return config != null ? config.optString("latest_version", null) : null;
    }

    public static JSONObject loadConfig() {
        String json = MineConfig.getConfigJson();
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Any parse failure yields null, so the getters fall back to their defaults and retry
            // parsing on the next call.
            return null;
        }
    }
}
