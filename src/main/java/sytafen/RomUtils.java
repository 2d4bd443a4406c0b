/*
 * Identifies the device ROM from system properties read through SystemPropertyReader, and from
 * Build.MANUFACTURER for isOppo and isVivo. A property-based predicate is true when its property
 * is non-empty or contains the expected marker. A failed property read returns an empty string, so
 * that predicate reads as false.
 */
package sytafen;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    /**
     * Parses the text after the first underscore as a double, so "abc_9.1" gives 9.1. With no
     * underscore, indexOf gives -1 and the whole string is parsed; any failure, including an empty
     * property, returns 4.0.
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0d;
        }
    }

    public static String getSystemProperty(String key) {
        return SystemPropertyReader.getProperty(key);
    }

    public static boolean isEmui() {
        String version = getSystemProperty("ro.build.version.emui");
        return !TextUtils.isEmpty(version);
    }

    public static boolean isFlyme() {
        String property = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        return property.contains("flyme") || property.toLowerCase().contains("flyme");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        String brand = Build.MANUFACTURER;
        // Matches only the all-upper or all-lower spelling, whereas isVivo lowercases the
        // manufacturer before matching.
        return brand.contains("OPPO") || brand.contains("oppo");
    }

    public static boolean isVivo() {
        String brand = Build.MANUFACTURER.toLowerCase();
        return brand.contains("vivo");
    }
}
