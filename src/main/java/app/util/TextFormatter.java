/*
 * Gives the home clean card its fixed tip when nothing was freed, otherwise puts the 1024-step
 * size text into a fixed sentence.
 */
package app.util;

import android.content.Context;

public class TextFormatter {

    /**
     * The feedback line of the home clean card. It is given the bytes freed by the last clean
     * (CleanPref.getLastCleanedSize, reset to 0 when a new scan starts).
     */
    public static String format(Context context, long lastCleanedSize) {
        if (lastCleanedSize <= 0) {
            return "定期清理垃圾，手机更流畅";
        }
        // For example, 1536 bytes inserts "1.5KB".
        return "上次清理了" + FileSizeUtils.formatFileSizeDefault(lastCleanedSize) + "垃圾";
    }
}
