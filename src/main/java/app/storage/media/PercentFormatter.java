/*
 * Turns a fraction into a percent string in the default locale's format.
 */
package app.storage.media;

import java.text.NumberFormat;

public class PercentFormatter {

    public static String formatPercent(double value) {
        // The percent instance multiplies by 100 and rounds to a whole number, so in an English
        // locale 0.256 becomes "26%".
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        return percentInstance.format(value);
    }
}
