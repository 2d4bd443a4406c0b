/*
 * Declares one static bind method taking a loader listener and one app item.
 */
package app.applist;

public final class AppListBinder {
    public static void bind(final AppListLoader.Listener listener, final AppInfo info) {
    }
}
