package app.log;

/**
 * Logging facade whose calls are all no-ops; arguments are still evaluated by callers.
 */
public class LogUtil {

    public static void verbose(Object... args) {
        log(0, args);
    }

    public static void debug(Object... args) {
        log(3, args);
    }

    public static void error(Object... args) {
        log(1, args);
    }

    /**
     * Levels passed in: verbose 0, error 1, debug 3.
     */
    public static void log(int level, Object... args) {
        // Intentionally empty: logging is disabled.
    }

    public static void logThrowable(Throwable throwable) {
        // Intentionally empty: logging is disabled.
    }
}
