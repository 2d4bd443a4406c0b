package app.analytics2;

import java.util.HashMap;
import java.util.Map;

import com.umeng.analytics.MobclickAgent;

import app.runtime.AppContextHolder;
import sytafen.AnalyticsHelper;

public class EventReporter {

    public static void reportEvent(EventId id) {
        AnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), id.name());
    }

    public static void reportEvent(String id) {
        AnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), id);
    }

    public static void reportEventWithValue(String id, String value) {
        reportEventWithParams(id, value);
    }

    public static void reportEventWithParams(EventId id, String... params) {
        reportEventWithParams(id.name(), params);
    }

    /**
     * Params alternate key and value; a single param is the event's value.
     */
    public static void reportEventWithParams(String id, String... params) {
        Map<String, String> map = new HashMap<>();
        if (params.length == 1) {
            map.put("value", params[0]);
        }
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        MobclickAgent.onEvent(AppContextHolder.getAppContext(), id, map);
    }
}
