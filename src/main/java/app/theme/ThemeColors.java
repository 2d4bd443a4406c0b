/*
 * Four shared color ints, each parsed once from a hex string when the class is first loaded.
 */
package app.theme;

import android.graphics.Color;

public class ThemeColors {
    public static final int primaryBlue = Color.parseColor("#1B60FF");
    public static final int secondaryBlue = Color.parseColor("#4B87FD");
    public static final int alertRed = Color.parseColor("#FF5151");
    public static final int warmOrange = Color.parseColor("#FFB25E");
}
