/*
 * Fills the app name row on outer pages.
 */
package brand;

import android.view.View;
import android.widget.TextView;

/**
 * The app's name row on the outer pages.
 */
public class BrandViews {

    /**
     * row must be a TextView, or the cast throws ClassCastException; the text is the app's label
     * from its ApplicationInfo.
     */
    public static void setupLogo(View row) {
        ((TextView) row).setText(row.getContext().getApplicationInfo().loadLabel(row.getContext().getPackageManager()));
    }
}
