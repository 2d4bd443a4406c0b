package outterconfig;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * How the outer pages may show on the target ROM.
 */
public class OutterConfig {

    /**
     * vivo's lock-screen display state for this app: 1 (also when it can't be read) means the
     * pages don't ask to show over the keyguard.
     */
    public static int getLockMode(Context context) {
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        try (Cursor cursor = context.getContentResolver().query(uri, null, "pkgname = ?",
                new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("currentstate"));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 1;
    }
}
