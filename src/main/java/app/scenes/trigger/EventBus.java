package app.scenes.trigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the ids SceneTrigger fires (1 and 4 home key, 2 screen off, 3 recent apps, 5 time tick)
 * to the listeners added for them. Used on the main thread.
 */
public class EventBus {

    public interface Listener {
        void onTrigger(int eventId);
    }

    private static final EventBus instance = new EventBus();
    private final Map<Integer, List<Listener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(int eventId, Listener listener) {
        List<Listener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        list.add(listener);
    }

    public void trigger(int eventId) {
        List<Listener> list = listeners.get(eventId);
        if (list != null) {
            for (Listener listener : list) {
                listener.onTrigger(eventId);
            }
        }
    }
}
