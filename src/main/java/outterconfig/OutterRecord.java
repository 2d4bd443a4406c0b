/*
 * Stores the given time under one key per desk scene in OuterAdPrefs; each call overwrites the
 * value before it, and nothing here reads it back.
 */
package outterconfig;

import app.traffic.OuterAdPrefs;

/**
 * When the desk scenes last showed their ad, kept in the outer-scene ad store.
 */
public class OutterRecord {

    public static void setDeskVideoShowTime(long time) {
        OuterAdPrefs.getInstance().putLong("desk_video_show_time", time);
    }

    public static void setDeskInterShowTime(long time) {
        OuterAdPrefs.getInstance().putLong("desk_inter_show_time", time);
    }
}
