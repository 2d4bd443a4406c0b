/*
 * Thin front over SytaFenGuideDialog's check of the secure accessibility settings, plus a bare
 * intent for the system accessibility settings screen.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.good.lib.permission.guide.SytaFenGuideDialog;

/**
 * Accessibility-service checks for the app's own services.
 */
public class AccessibilityHelper {

    /**
     * Matches serviceClass's name under this app's own package name only, so another app's service
     * with the same class name never counts.
     */
    public static boolean isServiceEnabled(Context context, Class<?> serviceClass) {
        return SytaFenGuideDialog.isServiceEnabled(context, serviceClass);
    }

    /** Opens the system accessibility settings (started from an activity). */
    public static Intent accessibilitySettingsIntent() {
        // The intent adds no NEW_TASK flag, so it needs an activity context to be started.
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }
}
