/*
 * Calendar-day and minute-interval checks on epoch milliseconds.
 */
package app.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time comparisons for the pacing of outer scenes.
 */
public class TimeUtil {

    /**
     * Whether both times fall on the same calendar day in the given time zone.
     */
    public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(time2);
        // Compares year and day-of-year in that zone, so 23:30 and 00:30 the next day differ
        // though only an hour apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether fewer than {@code interval} minutes have passed since {@code lastTime} (ms).
     */
    public static boolean isWithinInterval(long lastTime, int interval) {
        long elapsed = System.currentTimeMillis() - lastTime;
        // An interval of 30 is 1,800,000 ms; a lastTime in the future makes elapsed negative and
        // returns true, and wall-clock changes shift the result.
        return elapsed < interval * 60 * 1000L;
    }
}
