/*
 * Each check reads this app's row from one table of the permission manager's content provider and
 * compares a state column with 0. The two open methods send this package name to the permission
 * detail screen, one by action and one by explicit class. queryState is shared by both checks and
 * by OutterConfig.getLockMode.
 */
package overlay.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import sytafen.OverlayPermission;

/**
 * vivo: its permission manager keeps one row per app and permission, state 0 meaning allowed.
 */
public class VivoOverlayPermission {

    public static boolean canStartBackgroundActivity(Context context) {
        // Reads the currentstate column of start_bg_activity; any read failure gives 1 and so
        // false.
        return queryState(context, "start_bg_activity", "currentstate") == 0;
    }

    public static boolean hasVivoFloatWindowPermission(Context context) {
        // This table keeps its state in currentmode rather than currentstate.
        return queryState(context, "float_window_apps", "currentmode") == 0;
    }

    public static boolean openVivoOverlaySettings(Activity activity, int requestCode) {
        Intent intent = new Intent("permission.intent.action.softPermissionDetail");
        intent.putExtra("packagename", activity.getPackageName());
        return OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
    }

    public static boolean openVivoPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.putExtra("packagename", activity.getPackageName());
        return OverlayPermission.startIntentIfResolvable(activity, intent, requestCode);
    }

    /** The row's state, or 1 (not allowed) when the permission manager can't be read. */
    public static int queryState(Context context, String table, String column) {
        // The table name becomes the last path segment of the provider URI.
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + table);
        // try-with-resources closes the cursor even when reading throws. The selection matches
        // this app's package only.
        try (Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?",
                new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column makes getColumnIndex return -1.
                return cursor.getInt(cursor.getColumnIndex(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null cursor, no row for this package or any exception all end here.
        return 1;
    }
}
