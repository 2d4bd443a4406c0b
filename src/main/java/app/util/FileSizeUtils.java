/*
 * Turns a byte count into a number and a unit by dividing by 1024 or 1000 until the value drops
 * below one step or the unit reaches TB. The default and decimal variants differ only in that
 * step, and FileSize keeps number and unit apart for callers that style them separately.
 */
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte counts as text. "Default" counts in steps of 1024 (B, KB, MB, GB, TB); "Decimal" counts in
 * steps of 1000, as the system settings show sizes since Android 8. One decimal place at most,
 * e.g. 1536 bytes is "1.5KB".
 */
public class FileSizeUtils {
    /**
     * The index reached is the number of divisions done, so TB is the last unit the loop can
     * reach.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size split into its number and its unit, e.g. "1.5" and "MB". */
    public static class FileSize {
        public final String value;
        public final String unit;

        public FileSize(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        @Override
        public String toString() {
            return value + unit;
        }
    }

    public static FileSize toFileSizeDefault(long bytes) {
        return toFileSize(bytes, 1024);
    }

    public static String formatFileSizeDefault(long bytes) {
        return toFileSize(bytes, 1024).toString();
    }

    public static String formatFileSizeDecimal(long bytes) {
        return toFileSize(bytes, 1000).toString();
    }

    private static FileSize toFileSize(long bytes, int step) {
        double value = bytes;
        int unit = 0;
        // Negative or small counts skip the loop, so -5 gives "-5B"; from TB on the value keeps
        // growing, so 2048 TB reads "2048TB".
        while (value >= step && unit < UNITS.length - 1) {
            value /= step;
            unit++;
        }
        // Locale.US keeps the separator a dot on every device, and a new format per call means no
        // DecimalFormat instance is shared between threads.
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        // With HALF_UP and "0.#", 2047 bytes is 1.999 KB and prints "2KB", the zero decimal
        // dropped.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return new FileSize(format.format(value), UNITS[unit]);
    }
}
